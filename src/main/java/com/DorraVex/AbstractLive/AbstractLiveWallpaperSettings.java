/*
 * Shows the preferences from R.xml.wallpaper_settings and stores them in the file named by
 * AbstractLiveWallpaper.SHARED_PREFS_NAME.
 */
package com.DorraVex.AbstractLive;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The settings screen that the wallpaper's meta-data names; it stores into the wallpaper's SharedPreferences. */
public class AbstractLiveWallpaperSettings extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before addPreferencesFromResource, which binds the preferences to the file
		// named at that moment; otherwise they would use the default file.
		getPreferenceManager().setSharedPreferencesName(AbstractLiveWallpaper.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.wallpaper_settings);
	}
}
