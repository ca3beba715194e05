package com.garvalio.pirates.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** A view waiting for the image of an asset path. */
public final class ImageTarget {
    final ImageView view;
    private final String path;

    public ImageTarget(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    /** Shows the image, unless the view's tag names another path by now. */
    void setImage(BitmapDrawable drawable) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
