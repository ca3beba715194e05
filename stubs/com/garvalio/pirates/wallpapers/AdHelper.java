package com.garvalio.pirates.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

/** Stand-in for the ad network's banner: shows no ad. */
public final class AdHelper {

    public static void loadBanner(Activity activity, LinearLayout layout) {
    }
}
