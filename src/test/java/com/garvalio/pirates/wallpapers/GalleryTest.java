package com.garvalio.pirates.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    private static boolean shows(ImageView view, int position) throws Exception {
        byte[] photo = Host.photo(position);
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        return drawable != null && drawable.getBitmap().sameAs(BitmapFactory.decodeByteArray(photo, 0, photo.length));
    }

    @Test
    public void startShowsTheTitleAndEachThumbnail() throws Exception {
        Gallery94977 index = Host.start();

        assertEquals(index.getString(R.string.Gallery94977_activity_title), index.getSupportActionBar().getTitle());
        int count = index.getResources().getStringArray(R.array.Gallery94977_photo_index_files).length;
        assertEquals(count, index.recyclerView.getChildCount());
        for (int i = 0; i < count; i++) {
            assertTrue(shows((ImageView) index.recyclerView.getChildAt(i).findViewById(R.id.thumbnail), i));
        }
    }

    @Test
    public void anImageReachesItsViewOnlyWhileTheTagNamesItsPath() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        BitmapDrawable image = new BitmapDrawable(view.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        view.setTag("b.jpg");
        new ImageTarget(view, "a.jpg").setImage(image);
        assertNull(view.getDrawable());

        view.setTag("a.jpg");
        new ImageTarget(view, "a.jpg").setImage(image);
        assertSame(image, view.getDrawable());
    }
}
