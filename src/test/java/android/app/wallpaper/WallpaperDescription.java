package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this SDK 36 class, which SDK 35 lacks; the name alone
 * lets WallpaperManager load under SDK 35. Nothing uses it.
 */
public final class WallpaperDescription {
}
