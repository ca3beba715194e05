package com.garvalio.pirates.wallpapers;

import android.content.Context;

public final class DisplayModeHelper {

    /** The display's orientation, a Configuration.ORIENTATION_* value. */
    public static int getDisplayMode(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
