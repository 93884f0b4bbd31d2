/*
 * Runs a Unity player as an OpenGL live wallpaper. onCreate builds one UnityPlayer, one
 * GLES20Unity renderer and one gesture listener, and each WallpaperEngine reuses them, adding an
 * EGL context factory, a config chooser and continuous rendering. Visibility and surface events
 * pause or resume the player, while home-screen offsets and touches are sent to Unity as messages
 * to "Main Camera". Any change in the private preferences file re-runs applyPrefs, which picks a
 * scene message, toggles double-tap-to-settings and switches between offset-driven camera movement
 * and the listener's swipe emulation. onCreate must run before an engine is built, because engines
 * read renderer, glesVersion and simulateSwipe.
 */
package com.DorraVex.AbstractLive;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.mirage.livewallpaper.glLibrary.ConfigChooser;
import com.mirage.livewallpaper.glLibrary.ContextFactory;
import com.mirage.livewallpaper.glLibrary.GLES20Unity;
import com.mirage.livewallpaper.glLibrary.GLWallpaperService;
import com.unity3d.player.UnityPlayer;

public class AbstractLiveWallpaper extends GLWallpaperService implements OnSharedPreferenceChangeListener {
	
	/**
	 * Held by the service rather than the engine, so each new WallpaperEngine replaces it and
	 * every engine's onTouchEvent uses the detector built most recently.
	 */
	private GestureDetector gd;
	private GLES20Unity renderer; 
	private UnityPlayer player;
	/**
	 * Overwritten in onCreate from the player's "gles_mode" setting, also defaulting to 2, and
	 * passed to both the renderer and the ContextFactory so the two use the same value.
	 */
	private int glesVersion = 2;
	private GestureLstr simulateSwipe;
	private boolean enableDoubleTap = true;
	/**
	 * When true, onOffsetsChanged stops forwarding home-screen offsets to Unity.
	 */
	private boolean swipeEmul = false;
	private SharedPreferences pPrefs;
	public static final String SHARED_PREFS_NAME = "AbstractLiveWallpaperLWSettings";

	@Override
	public void onCreate() {
		super.onCreate();
	
		player = new UnityPlayer(this);
		// Read before the renderer is built, because GLES20Unity takes the version as an argument.
		glesVersion = player.getSettings().getInt("gles_mode", 2);
		renderer = new GLES20Unity(player,glesVersion);
		simulateSwipe = new GestureLstr();
		//App Preferences
		pPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		// From here on, a change to any key in this file calls onSharedPreferenceChanged, which
		// re-runs applyPrefs.
		pPrefs.registerOnSharedPreferenceChangeListener(this);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		pPrefs.unregisterOnSharedPreferenceChangeListener(this);
		// The null check matters if onCreate failed before the player was assigned.
		if (player != null) { player.quit(); }
	}
	
	class WallpaperEngine extends GLEngine {
		
	    public WallpaperEngine(GLWallpaperService service) {
	    	super(service);
	        setEGLContextFactory(new ContextFactory(glesVersion)); //create context
	    	setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 0)); //create config with 16-bit depth buffer
	        setRenderer(renderer); 
	        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY); 
	        gd = new GestureDetector(service, simulateSwipe); // simulateSwipe extends OnGestureListener
			gd.setOnDoubleTapListener(new OnDoubleTapListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e) {
							if(enableDoubleTap){
								//open the wallpaper settings
                                startSettingsActivity();
							}
			        // Returns false even after opening settings, so the tap is not reported as
			        // consumed.
			        return false;
				}
				@Override
				public boolean onDoubleTapEvent(MotionEvent arg0) { return false; }
				@Override
				public boolean onSingleTapConfirmed(MotionEvent arg0) { return false; }
			});
			// Runs in the constructor so a new engine, such as a preview, immediately sends the
			// current scene and flags.
			applyPrefs();
	    }
	    
	    
	    
	    @Override
	    public void onVisibilityChanged(final boolean visible) {
	        /* resume or pause the Unity player as the wallpaper's visibility changes
	         */
	        boolean firstCall = !isVisible() && visible; //true if the engine is not visible yet but is reported as visible
	        // If the engine is hidden and the event reports visible, the call is skipped: neither
	        // super nor the player is notified.
	        if (!firstCall) {
	            super.onVisibilityChanged(visible);
	            if (player != null) {
	                if (visible) {
	                	player.resume();
	                	renderer.PauseMediaVolume("401");

	                }
	                else {
	                	player.pause();

	                }
	            }
	        }
	    }

	    @Override
	    public void onSurfaceCreated(SurfaceHolder holder) {
	        if (player != null) {
	            // Brings the player into line with the engine's visibility before super sets up
	            // the surface.
	            if (isVisible()) { player.resume();
	            } else {
	            	player.pause();
	            }
	        }
	        super.onSurfaceCreated(holder);
	    }

	    //picture swipe
	    @Override
	    public void onOffsetsChanged(float xOffset, float yOffset,  float xOffsetStep, float yOffsetStep,  int xPixelOffset, int yPixelOffset) {
	        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
	        // Offsets are ignored in preview or while swipe emulation is on; otherwise xOffset is
	        // sent as text, so 0.5 becomes "0.5".
	        if ((player != null) && !isPreview() && !swipeEmul)
	            UnityPlayer.UnitySendMessage("Main Camera", "SetCamOffset", String.valueOf(xOffset));
	    }

	    //touch, also fed to the gesture detector for double tap
	    @Override
	    public void onTouchEvent(MotionEvent event) {
	        // Coordinates go as one "x,y" string, for example "120.0,540.5". They are sent before
	        // the detector sees the event.
	        if (player != null)
	            UnityPlayer.UnitySendMessage("Main Camera", "SendTouchXY", event.getX() + "," + event.getY());
	        // The detector is fed even when the player is null, so a double tap can still open
	        // settings.
	        gd.onTouchEvent(event);
	    }

	}
	
	
	@Override
	public Engine onCreateEngine() {
		WallpaperEngine engine = new WallpaperEngine(this);
	    // Without this, onTouchEvent receives nothing, so neither touch forwarding nor double-tap
	    // work.
	    engine.setTouchEventsEnabled(true);
	    return engine;
}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

		// The key is ignored, so any change re-applies every setting and re-sends the scene
		// message.
		applyPrefs();
		
	}
	
	private void applyPrefs(){
		enableDoubleTap = pPrefs.getBoolean("doubleTap", true);
		//scene changer
		String mSceneSelected = pPrefs.getString("listPref","1");
		// At most one branch matches. "11" sends BCir01 while "12" to "20" send BMat11 to BMat19,
		// and any value outside "1" to "20" sends nothing.
		if (mSceneSelected.equalsIgnoreCase("1")){UnityPlayer.UnitySendMessage("Main Camera", "BMat01", "yes");}
		if (mSceneSelected.equalsIgnoreCase("2")){UnityPlayer.UnitySendMessage("Main Camera", "BMat02", "yes");}
		if (mSceneSelected.equalsIgnoreCase("3")){UnityPlayer.UnitySendMessage("Main Camera", "BMat03", "yes");}
		if (mSceneSelected.equalsIgnoreCase("4")){UnityPlayer.UnitySendMessage("Main Camera", "BMat04", "yes");}
		if (mSceneSelected.equalsIgnoreCase("5")){UnityPlayer.UnitySendMessage("Main Camera", "BMat05", "yes");}
		if (mSceneSelected.equalsIgnoreCase("6")){UnityPlayer.UnitySendMessage("Main Camera", "BMat06", "yes");}
		if (mSceneSelected.equalsIgnoreCase("7")){UnityPlayer.UnitySendMessage("Main Camera", "BMat07", "yes");}
		if (mSceneSelected.equalsIgnoreCase("8")){UnityPlayer.UnitySendMessage("Main Camera", "BMat08", "yes");}
		if (mSceneSelected.equalsIgnoreCase("9")){UnityPlayer.UnitySendMessage("Main Camera", "BMat09", "yes");}
		if (mSceneSelected.equalsIgnoreCase("10")){UnityPlayer.UnitySendMessage("Main Camera", "BMat10", "yes");}
		if (mSceneSelected.equalsIgnoreCase("11")){UnityPlayer.UnitySendMessage("Main Camera", "BCir01", "yes");}
		if (mSceneSelected.equalsIgnoreCase("12")){UnityPlayer.UnitySendMessage("Main Camera", "BMat11", "yes");}
		if (mSceneSelected.equalsIgnoreCase("13")){UnityPlayer.UnitySendMessage("Main Camera", "BMat12", "yes");}
		if (mSceneSelected.equalsIgnoreCase("14")){UnityPlayer.UnitySendMessage("Main Camera", "BMat13", "yes");}
		if (mSceneSelected.equalsIgnoreCase("15")){UnityPlayer.UnitySendMessage("Main Camera", "BMat14", "yes");}
		if (mSceneSelected.equalsIgnoreCase("16")){UnityPlayer.UnitySendMessage("Main Camera", "BMat15", "yes");}
		if (mSceneSelected.equalsIgnoreCase("17")){UnityPlayer.UnitySendMessage("Main Camera", "BMat16", "yes");}
		if (mSceneSelected.equalsIgnoreCase("18")){UnityPlayer.UnitySendMessage("Main Camera", "BMat17", "yes");}
		if (mSceneSelected.equalsIgnoreCase("19")){UnityPlayer.UnitySendMessage("Main Camera", "BMat18", "yes");}
		if (mSceneSelected.equalsIgnoreCase("20")){UnityPlayer.UnitySendMessage("Main Camera", "BMat19", "yes");}
		// Read after the scene messages and passed on to the gesture listener, which uses it to
		// turn swipe emulation on or off.
		swipeEmul = pPrefs.getBoolean("swipeEmul", false);
		simulateSwipe.setEnabled(swipeEmul);
	}

    /**
     * Opens the settings activity of the wallpaper that is currently set, returning quietly when
     * no live wallpaper is set or it declares no settings activity.
     */
    public void startSettingsActivity() {
        WallpaperManager wpm = (WallpaperManager)getSystemService(WALLPAPER_SERVICE);
    	WallpaperInfo wallpaperInfo = wpm.getWallpaperInfo();
        if (null == wallpaperInfo) { return; }
        String packageName = wallpaperInfo.getPackageName();
        String activityName = wallpaperInfo.getSettingsActivity();
        if (null == activityName) { return; }
        Intent launchSettings = new Intent();
        launchSettings.setComponent(new ComponentName(packageName, activityName));
        // Needed because the activity is started from a Service context, which has no task of its
        // own.
        launchSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchSettings);
    }
	
}
