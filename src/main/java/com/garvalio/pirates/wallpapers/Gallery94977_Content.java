/*
 * Shows one gallery photo at full size. onCreate reads the index_position extra, builds the asset
 * path from the photo file list, tags the ImageView with that path and asks ImageCache for the
 * image. A cached image is set at once. Otherwise the cache decodes the image off the main thread,
 * and ImageTarget sets it only if the view's tag still names that path. super.onCreate calls
 * setContentView, so the photo view exists before it is looked up, and isParentReachable decides
 * whether Up shows.
 */
package com.garvalio.pirates.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

// Photo detail: the photo at the "index_position" extra, in full.

public class Gallery94977_Content extends AndromoActivity {
    private static AndromoActivity.ParentReachability reachabilityChecker = new AndromoActivity.ParentReachability();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery94977_activity_title);

        // A missing extra gives 0, the first photo. A position past the end of the file array
        // throws.
        int position = getIntent().getIntExtra("index_position", 0);
        String path = "Gallery94977/gallery_0/" + getResources().getStringArray(R.array.Gallery94977_photo_files)[position];
        ImageView photo = findViewById(R.id.photo);
        photo.setTag(path);
        BitmapDrawable drawable = ImageCache.getInstance(this).get(path, new ImageTarget(photo, path));

        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery94977_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return reachabilityChecker.isReachable(this, "material");
    }
}
