package com.garvalio.pirates.wallpapers;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Keeps the asset images in memory, and decodes a missing one off the main thread. */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;
    private final ExecutorService loader = Executors.newSingleThreadExecutor();

    private ImageCache(int maxBytes) {
        cache = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    /** The one cache, an eighth of the app's memory class in size. */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            instance = new ImageCache(activityManager.getMemoryClass() * 1024 * 1024 / 8);
        }
        return instance;
    }

    /**
     * Returns the cached image of the asset at the path, or null after it starts loading it; the
     * target then gets the image on the main thread.
     */
    public BitmapDrawable get(final String path, final ImageTarget target) {
        BitmapDrawable drawable = cache.get(path);

        if (drawable == null) {
            loader.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap;
                    try (InputStream inputStream = target.view.getContext().getAssets().open(path)) {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } catch (IOException exception) {
                        return;
                    }
                    if (bitmap == null) {
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            BitmapDrawable loaded = new BitmapDrawable(target.view.getResources(), bitmap);
                            cache.put(path, loaded);
                            target.setImage(loaded);
                        }
                    });
                }
            });
        }
        return drawable;
    }
}
