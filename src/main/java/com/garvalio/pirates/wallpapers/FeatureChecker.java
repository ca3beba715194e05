package com.garvalio.pirates.wallpapers;

import android.os.Build;

public final class FeatureChecker {

    /** Whether this device can set a wallpaper: WallpaperManager came with API 5. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 5;
    }
}
