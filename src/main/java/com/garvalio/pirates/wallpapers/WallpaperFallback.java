package com.garvalio.pirates.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** How this device is best given a wallpaper when the usual way is not there. */
public final class WallpaperFallback {

    /** Whether the "Set as" chooser is preferred over a direct set below API 9. */
    public static boolean isChooserPreferred() {
        // From API 7 the wallpaper is wider than the screen; the gallery's "Set as" crops to that
        // size, where a direct set only scales the photo.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    /** Whether the system's own picker must take over when no app takes the "Set as" chooser. */
    public static boolean isNeeded() {
        // Fire OS's launcher shows the background chosen in the system's picker, not one set
        // directly through WallpaperManager.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Hands the user to the system's own wallpaper picker. */
    public static void show(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
