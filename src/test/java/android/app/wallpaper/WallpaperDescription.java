package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this Android 16 class in its method signatures; the
 * SDK 35 runtime lacks it, so WallpaperManager could not load in tests without this empty type.
 */
public final class WallpaperDescription {
}
