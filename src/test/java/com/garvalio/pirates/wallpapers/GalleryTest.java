/*
 * Drives the gallery from its launcher screen under Robolectric with native graphics, so decoded
 * photos can be compared pixel by pixel. Each test starts from Host.start, which waits until every
 * thumbnail holds an image. Helpers compare a view's bitmap with the decoded asset, read the
 * action bar's Up flag, and open a photo by tapping its cell and building the detail screen from
 * the started intent. The tests cover the title and thumbnails, ImageTarget's tag check, the
 * detail photo, Up navigation, the share URI served by FileAssetProvider, and the provider
 * refusing a missing asset.
 */
package com.garvalio.pirates.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Prefix of the provider's URIs; an asset path appended to it names that asset.
     */
    private static final String PROVIDER = "content://com.garvalio.pirates.wallpapers.provider.FileAssetProvider/";

    private static boolean shows(ImageView view, int position) throws Exception {
        byte[] photo = Host.photo(position);
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        // sameAs compares size, config and pixels, so the view must hold exactly the decoded asset
        // and not a scaled copy. A view with no drawable yet fails.
        return drawable != null && drawable.getBitmap().sameAs(BitmapFactory.decodeByteArray(photo, 0, photo.length));
    }

    private static boolean showsUp(ActionBar actionBar) {
        return (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    private static Gallery94977_Content open(Gallery94977 index, int position) throws Exception {
        // The click is expected to start the detail screen. getNextStartedActivity returns that
        // intent without launching it, so the test builds the activity from the intent.
        index.recyclerView.getChildAt(position).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        Gallery94977_Content detail = Robolectric.buildActivity(Gallery94977_Content.class, intent).setup().get();
        // Waits for the background decode and the main-thread post that sets the photo. Host.await
        // gives up after about five seconds without failing, leaving the later assertion to
        // report.
        Host.await(() -> ((ImageView) detail.findViewById(R.id.photo)).getDrawable() != null);
        return detail;
    }

    @Test
    public void startShowsTheTitleAndEachThumbnail() throws Exception {
        Gallery94977 index = Host.start();

        assertEquals(index.getString(R.string.Gallery94977_activity_title), index.getSupportActionBar().getTitle());
        // One grid cell per thumbnail file, and each cell must be laid out in the test window.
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
        // The tag names another path, so setImage must leave the view empty.
        view.setTag("b.jpg");
        new ImageTarget(view, "a.jpg").setImage(image);
        assertNull(view.getDrawable());

        // Once the tag matches the target's path, the same image reaches the view.
        view.setTag("a.jpg");
        new ImageTarget(view, "a.jpg").setImage(image);
        assertSame(image, view.getDrawable());
    }

    @Test
    public void tapOpensThatPhoto() throws Exception {
        Gallery94977_Content detail = open(Host.start(), 1);

        assertTrue(shows((ImageView) detail.findViewById(R.id.photo), 1));
    }

    @Test
    public void upFromThePhotoReturnsToTheIndex() throws Exception {
        Gallery94977 index = Host.start();
        Gallery94977_Content detail = open(index, 0);

        // The launcher screen shows no Up, while the detail screen does.
        assertFalse(showsUp(index.getSupportActionBar()));
        assertTrue(showsUp(detail.getSupportActionBar()));
        // Clicking home is handled, starts the parent screen and finishes the detail.
        assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(detail).getNextStartedActivity();
        assertEquals(Gallery94977.class.getName(), up.getComponent().getClassName());
        // Masks the flags so any other flags the intent carries don't fail the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void shareSendsAUriThatServesThePhoto() throws Exception {
        Gallery94977 index = Host.start();
        // Long-presses the third thumbnail and picks Share. The started activity carries the
        // ACTION_SEND intent as its EXTRA_INTENT.
        Host.chooseFromMenu(index, 2, R.string.photo_context_menu_share);

        Intent send = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // Reads the shared URI through the content resolver, so the provider's bytes must match
        // the asset byte for byte.
        try (InputStream in = index.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(Host.photo(2), in.readAllBytes());
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void theProviderRefusesAPathThatIsNoAsset() throws Exception {
        // A path under the gallery folder that is no asset must end in the provider's
        // FileNotFoundException.
        Host.start().getContentResolver().openInputStream(Uri.parse(PROVIDER + "Gallery94977/gallery_0/none.jpg"));
    }
}
