package com.garvalio.pirates.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Adapter;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;

import java.util.function.BooleanSupplier;

/** The phone's part in tests: starts the app's launcher screen and lets its work finish. */
final class Host {

    /** Starts the activity that the manifest names as the launcher, as the phone's launcher does. */
    static Gallery94977 start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Gallery94977 activity = (Gallery94977) Robolectric.buildActivity(screen, intent).setup().get();
        await(() -> loadedThumbnails(activity) == activity.adapter.getItemCount());
        return activity;
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the thumbnail and picks the item with that label from its context menu. */
    static void chooseFromMenu(Gallery94977 activity, int position, int labelId) throws InterruptedException {
        activity.recyclerView.getChildAt(position).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        Adapter items = shadowOf(menu).getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(activity.getString(labelId))) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        idle();
    }

    /** The bytes of the photo at that position of Gallery94977_photo_files. */
    static byte[] photo(int position) throws IOException {
        String name = RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.Gallery94977_photo_files)[position];
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Gallery94977/gallery_0/" + name)) {
            return in.readAllBytes();
        }
    }

    static int loadedThumbnails(Gallery94977 activity) {
        int loaded = 0;
        RecyclerView grid = activity.recyclerView;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                loaded++;
            }
        }
        return loaded;
    }
}
