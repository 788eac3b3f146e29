package android.app.wallpaper;

/**
 * Stand-in for an Android 16 framework class that Robolectric 4.18.1's wallpaper shadow names in
 * its signatures but the SDK 35 framework jar lacks; without it WallpaperManager cannot load in
 * the tests. Nothing calls it on SDK 35.
 */
public final class WallpaperDescription {
}
