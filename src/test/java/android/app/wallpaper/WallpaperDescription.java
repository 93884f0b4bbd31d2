package android.app.wallpaper;

/** Empty SDK 36 class that Robolectric 4.18.1's WallpaperManager shadow names; it lets the shadow load on SDK 35. */
public class WallpaperDescription {}
