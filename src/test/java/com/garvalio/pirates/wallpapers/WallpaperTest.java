/*
 * Tests the photo menu and the set-as-wallpaper path from the index screen. This covers the
 * long-press menu, the write-permission request with its rationale dialog, and copying the photo
 * into the public Pictures folder under an unused name. It also covers the media scan broadcast
 * and media store insert, the ATTACH_DATA chooser, a direct WallpaperManager set with a one-time
 * toast when no chooser resolves, and the system picker on Amazon devices. Every test starts the
 * launcher screen with the media store provider unhooked, and menu choices go through
 * Host.chooseFromMenu.
 */
package com.garvalio.pirates.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * The exact permission list the app must request, compared whole against the recorded request.
     */
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Where the app's copies are expected: a "Pirates Wallpapers" folder under the public Pictures
     * directory.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "Pirates Wallpapers");
    private Gallery94977 index;

    @Before
    public void start() throws Exception {
        // Robolectric's fake media store refuses the DATA column that the app writes; without a
        // provider, the resolver records the row and answers its URI, as the phone's store does.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        // Starts only after the media store is unhooked, so every insert the app makes is
        // recorded.
        index = Host.start();
    }

    private void setAsWallpaper(int position) throws Exception {
        // Picks the wallpaper item from the long-press menu of the thumbnail at that position.
        Host.chooseFromMenu(index, position, R.string.photo_context_menu_wallpaper);
    }

    private byte[] copy(String name) throws Exception {
        return Files.readAllBytes(new File(folder, name).toPath());
    }

    private void wallpaperChanged() throws Exception {
        // Sends the broadcast the system sends after a wallpaper change, then runs the main looper
        // so the app's receiver gets it.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Host.idle();
    }

    @Test
    public void longPressShowsThePhotoMenu() {
        index.recyclerView.getChildAt(0).performLongClick();

        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(index.getString(R.string.photo_context_menu_title), menu.getTitle().toString());
        // Exactly two items, with wallpaper first and share second.
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals(index.getString(R.string.photo_context_menu_wallpaper), menu.getAdapter().getItem(0).toString());
        assertEquals(index.getString(R.string.photo_context_menu_share), menu.getAdapter().getItem(1).toString());
    }

    @Test
    public void grantedSetAsWallpaperCopiesThePhotoUnderAUniqueNameAndStartsTheChooser() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // With the permission already granted, the copy happens at once and the first copy takes
        // the plain name wallpaper.jpg.
        setAsWallpaper(1);

        assertArrayEquals(Host.photo(1), copy("wallpaper.jpg"));
        // The first recorded broadcast must be the scan request for the copy's file path.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(new File(folder, "wallpaper.jpg").getPath(), scan.getData().getPath());
        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The media store row records the copy's path in the DATA column. This works only because
        // start unhooked the provider.
        assertEquals(new File(folder, "wallpaper.jpg").getPath(), shadowOf(app.getContentResolver())
                .getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
        // The chooser hands over a media store image URI, not the file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // A second set finds wallpaper.jpg taken and saves as wallpaper1.jpg, leaving the first
        // copy in place.
        setAsWallpaper(0);
        assertArrayEquals(Host.photo(0), copy("wallpaper1.jpg"));
    }

    @Test
    public void withoutPermissionItIsRequestedAndOnlyAGrantGoesOn() throws Exception {
        setAsWallpaper(2);

        // Request code 2 identifies this request, and the results below answer with the same code.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        assertArrayEquals(WRITE, shadowOf(index).getLastRequestedPermission().requestedPermissions);
        // Drains the permission dialog's start, so the later checks see only the app's own starts.
        shadowOf(index).getNextStartedActivity(); // the system's permission dialog
        // A denial must save nothing and start nothing.
        index.onRequestPermissionsResult(2, WRITE, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(new File(folder, "wallpaper.jpg").exists());
        assertNull(shadowOf(index).getNextStartedActivity());

        shadowOf(app).grantPermissions(WRITE);
        // A grant with the same code resumes the save of photo 2, so the app must remember the
        // position from the request.
        index.onRequestPermissionsResult(2, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(Host.photo(2), copy("wallpaper.jpg"));
        assertNotNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void theRationaleDialogRequestsThePermissionOnOk() throws Exception {
        // With a rationale due, the app must show its explanation and request nothing until OK.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);
        setAsWallpaper(0);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(index.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(index).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the OK click queued before the request is checked.
        Host.idle();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoChooserTheWallpaperIsSetAndOnlyThatChangeShowsTheToast() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // Makes startActivity fail for intents that nothing resolves, so the chooser can't start
        // and the app sets the wallpaper directly.
        shadowOf(app).checkActivities(true);
        // A change before any set from the app shows no toast.
        wallpaperChanged();
        assertEquals(0, ShadowToast.shownToastCount());

        setAsWallpaper(1);
        // The bitmap went straight to WallpaperManager's system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        wallpaperChanged();
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A second change shows no second toast: only the first change after the app's own set
        // counts.
        wallpaperChanged();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void withNoChooserOnAFireDeviceTheSystemPickerTakesOver() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        shadowOf(app).checkActivities(true);
        // This manufacturer makes WallpaperFallback.isNeeded true.
        ShadowBuild.setManufacturer("Amazon");
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        // Registers an activity for ACTION_SET_WALLPAPER so the picker intent resolves while
        // activities are checked.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        setAsWallpaper(1);

        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
        // On this path the app sets no wallpaper itself.
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
