/*
 * Shows a grid of bundled photo thumbnails and lets the user open one, set it as wallpaper or
 * share it. onCreate sizes square thumbnails from the screen width and hands them to PhotoAdapter.
 * Its holders report taps to openPhoto and build a context menu whose item id is the adapter
 * position and whose group id picks the action. The wallpaper action checks the external-storage
 * write permission first, keeping the position in selectedPosition so the permission callback can
 * resume it, then either streams the asset to WallpaperManager or copies it into the public
 * Pictures folder and offers an attach-data chooser. wallpaperPending is set before a direct
 * wallpaper write and cleared by WallpaperSetReceiver, which shows a success toast when the system
 * announces the change.
 */
package com.garvalio.pirates.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Photo index, grid layout.

public class Gallery94977 extends AndromoActivity
        implements PhotoClickListener {
    PhotoAdapter adapter; // Contains photos
    protected RecyclerView recyclerView; // Grid view listing photos
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 just before a wallpaper permission request; onRequestPermissionsResult sends code 2
     * back to setWallpaper and passes any other code to the superclass.
     */
    int permissionRequestCode;

    // Variables
    private static boolean wallpaperEnabled = FeatureChecker.isSupported();
    /**
     * Static so the static nested ThumbnailHolder can read it; while true, every holder gets a
     * context menu with a Share entry.
     */
    private static boolean shareEnabled = true;
    /**
     * One checker shared by all instances of this activity, used only by isParentReachable.
     */
    private static AndromoActivity.ParentReachability reachabilityChecker = new AndromoActivity.ParentReachability();

    // Initialization
    int displayMode = -1; // set to -1 to ensure it gets reloaded at launch
    /**
     * Photo awaiting the wallpaper action, kept across the asynchronous permission request so the
     * result callback can still act on it.
     */
    private int selectedPosition;
    private int lastIndex = -1;
    /**
     * Set only on the direct WallpaperManager paths; the chooser path leaves it false, so an
     * attach-data choice brings no success toast from this activity.
     */
    private boolean wallpaperPending = false; // When true, waiting for the wallpaper change broadcast
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new Gallery94977.WallpaperSetReceiver();

    // Layout
    private int thumbnailSize = 0; // The same for both horizontal and vertical layouts
    private int columnCount = 0;
    /**
     * Never reassigned in this class, so the grid layout manager and the spacing decoration are
     * always used.
     */
    private int layoutType = 1; /* 0 == list 1 == grid */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register entities
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        // Initialize
        if (displayMode == -1) {
            displayMode = DisplayModeHelper.getDisplayMode(this);
        }

        // Layout
        setToolbarTitle(R.string.Gallery94977_activity_title);

        // Grid view
        recyclerView = findViewById(R.id.recycler);

        // When the layout has no view with id recycler, the whole grid setup is skipped and only
        // the banner ad loads.
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter screen side, so portrait and landscape both begin
            // with about three thumbnails across the narrow side.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;

            // Rounds the column count up when the width is not an exact multiple: width 1000 and
            // height 1800 give size min(333, 600) = 333, 1000 / 333 = 3, and 3 < 3.003 makes it 4
            // columns.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount += 1;
            }

            // Recomputes the size so the columns span the full width: 1000 / 4 = 250 pixels; a
            // 1080 by 1920 screen gives 360 and keeps 3 columns.
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // The activity is passed as PhotoClickListener, so holder taps end in openPhoto.
            adapter = new Gallery94977.PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
                // Spacing is only added for the grid; a list layout would get no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }

            recyclerView.setAdapter(adapter);
        }

        // Loads banner ad
        AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    public boolean onOptionsItemSelected(MenuItem item) { return super.onOptionsItemSelected(item); }

    public boolean onCreateOptionsMenu(Menu menu) { return super.onCreateOptionsMenu(menu); }

    private Uri copyAssetToGallery(int position, boolean wallpaper) {
        String path = getPhotoPath(position);
        File output = null;
        String imageFileName;
        String extension;
        String outputPath = null;
        Uri mediaUri = null;

        if (!path.equals("")) {
            Uri uri = Uri.parse(path);

            if (uri != null) {
                String lastSegment = uri.getLastPathSegment();
                int pointIndex = lastSegment.lastIndexOf(".");
                imageFileName = lastSegment;
                // The extension keeps its dot: a last segment of ship.jpg gives .jpg.
                extension = lastSegment.substring(pointIndex);

                // With the wallpaper flag the base name is replaced, so ship.jpg is saved as
                // wallpaper.jpg, or wallpaper1.jpg when that name is taken.
                if (wallpaper) {
                    if (lastSegment != null && !"".equals(lastSegment)) {
                        pointIndex = lastSegment.lastIndexOf(".");
                        imageFileName = "wallpaper";
                        extension = lastSegment.substring(pointIndex);
                    } else {
                        imageFileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (lastSegment == null || "".equals(lastSegment)) {
                    imageFileName = "image";
                    extension = ".jpg";
                }

                // getExternalStoragePublicDirectory exists from API 8; older versions build the
                // same Pictures path under the external storage root by hand. Both branches create
                // the folder when it is missing.
                if (Build.VERSION.SDK_INT >= 8) {
                    File picturesFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Pirates Wallpapers");
                    if (!picturesFolder.exists()) {
                        picturesFolder.mkdirs();
                    }

                    String publicFolderPath = picturesFolder.getAbsolutePath();

                    if (publicFolderPath != null) {
                        outputPath = uniqueFileName(publicFolderPath, imageFileName, extension);
                    }
                } else {
                    File picturesFolder = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Pirates Wallpapers");

                    if (!picturesFolder.exists()) {
                        picturesFolder.mkdirs();
                    }

                    String publicFolderPath = picturesFolder.getAbsolutePath();

                    if (publicFolderPath != null) {

                        outputPath = uniqueFileName(publicFolderPath, imageFileName, extension);
                    }
                }

                if (outputPath != null) {
                    mediaUri = Uri.parse(outputPath);

                    if (mediaUri != null) {
                        output = new File(mediaUri.getPath());
                    }
                }

                if (output != null) {  // If we have our output file
                    // Try to copy asset to file
                    try {
                        // openFd reads the asset straight from the package; an IOException from it
                        // or from copyAsset lands in the catch below.
                        copyAsset(getResources().getAssets().openFd(path), output);
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri));
                    } catch (IOException exception) {
                        exception.printStackTrace();
                        // Removes the partial copy, so findMediaUri finds no file to register.
                        output.delete();
                    }
                }
            }
        }

        return mediaUri;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * builds its content Uri from _ID. With no matching row it inserts one holding that path when
     * the file exists and returns the insert's Uri. It returns null when the file is missing.
     */
    private static Uri findMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        Uri uri;

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                uri = null;
            }
        }

        // Closed after either branch, so the cursor is released whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }

        return uri;
    }

    private static String uniqueFileName(String folderLocation, String fileName, String extension) {
        // Create file object for unique existence
        String imageFileName = fileName + extension;
        File file = new File(folderLocation, imageFileName);
        int iterationIndex = 0;

        // Keep going until found unique file name
        while (file.exists()) {
            iterationIndex++;
            imageFileName = fileName + iterationIndex + extension;
            file = new File(folderLocation, imageFileName);
        }

        // Return unique filename
        return "file://" + folderLocation + File.separator + imageFileName;
    }

    /**
     * Copies the asset bytes to output in 8192-byte chunks through buffered streams. Both streams
     * are closed in finally, which also flushes the buffered output to the file. Any IOException
     * is printed and rethrown to the caller.
     */
    private static void copyAsset(AssetFileDescriptor assetFile, File output) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            int read;
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFile.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(output));

            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            throw exception;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
                throw exception;
            }
        }
    }

    /**
     * Maps a position to an asset path under Gallery94977/gallery_0/, or to an empty string when
     * that array entry is empty: entry ship.jpg gives Gallery94977/gallery_0/ship.jpg. Positions
     * come from PhotoAdapter, which counts R.array.Gallery94977_photo_index_files, so this array
     * needs an entry at every one of those positions.
     */
    private String getPhotoPath(int position) {
        Resources resources = getResources();
        String imageFileNames[] = resources.getStringArray(R.array.Gallery94977_photo_files);

        return !"".equals(imageFileNames[position]) ?
                "Gallery94977/gallery_0/" + imageFileNames[position] : "";
    }

    /**
     * Below API 9, unless WallpaperFallback prefers the chooser, streams the asset straight into
     * WallpaperManager; otherwise hands off to setPictureAs. Does nothing when wallpaper support
     * is off or the photo entry is empty.
     */
    private void setWallpaper(int position) {
        if (Gallery94977.wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT < 9) && !WallpaperFallback.isChooserPreferred()) {
                String path = getPhotoPath(position);

                if (!path.equals("")) {
                    try {
                        // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
                        // follows finds it true and WallpaperSetReceiver shows the success toast.
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(path);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(inputStream);
                        inputStream.close();
                        // Two events are sent, one with the asset path as label and one without.
                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", path);
                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException exception) {
                        // Cleared on failure so a later wallpaper change made elsewhere does not
                        // show a success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setPictureAs(position);
            }
        }
    }

    /**
     * Copies the photo into the gallery, gets its MediaStore content Uri and opens an
     * ACTION_ATTACH_DATA chooser so the user picks an app to use the picture. When no activity can
     * handle it, WallpaperFallback is shown if it is needed; otherwise the wallpaper is set
     * directly, as setWallpaper does below API 9.
     */
    private void setPictureAs(int position) {
        if (Gallery94977.wallpaperEnabled) {
            String path = getPhotoPath(position);

            if (!path.equals("")) {
                // wallpaperEnabled is true inside this block, so the copy is always named
                // wallpaper plus the asset's extension.
                Uri outputUri = copyAssetToGallery(position, wallpaperEnabled);
                File file = new File(outputUri.getPath());
                Uri uri = Gallery94977.findMediaUri(this, file);

                // A null Uri, as when the copied file does not exist, means no chooser is shown.
                if (uri != null) {
                    Intent imageIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    imageIntent.setDataAndType(uri, "image/*");
                    imageIntent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app open the MediaStore content Uri.
                    imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent wrapperIntent = Intent.createChooser(imageIntent, getString(R.string.set_as_chooser_title));
                    // Starts the chooser in a new task.
                    wrapperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AnalyticsTracker.trackEvent("Photo", "Set picture as", path);
                    AnalyticsTracker.trackEvent("Photo", "Set picture as");

                    try {
                        Gallery94977.this.startActivity(wrapperIntent);
                    } catch (ActivityNotFoundException e) {
                        // Reached only when no activity accepts the chooser intent.
                        if (WallpaperFallback.isNeeded()) {
                            WallpaperFallback.show(this);
                        } else {
                            try {
                                if (!path.equals("")) {
                                    try {
                                        // Same pending-flag sequence as setWallpaper, so the
                                        // wallpaper broadcast still leads to the success toast.
                                        wallpaperPending = true;
                                        InputStream inputStream = Gallery94977.this.getResources().getAssets().open(path);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery94977.this);
                                        wallpaperManager.setStream(inputStream);
                                        inputStream.close();
                                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", path);
                                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper");
                                    } catch (IOException exception) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery94977.this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException exception) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return Gallery94977.this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the banner again once the superclass signals a delayed ad load.
        AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay paired.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * The item id carries the adapter position and the group id the action, as set in
     * ThumbnailHolder.onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();

        // -1 is what getAdapterPosition returns for a holder without a bound position; such items
        // go to the superclass.
        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1: // Set as wallpaper
                if (Gallery94977.wallpaperEnabled) {
                    // Code and position are stored first because the permission answer arrives
                    // later in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    selectedPosition = position;

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // When a rationale should be shown, a dialog explains the need and only
                        // its OK button requests the permission; Cancel falls through the switch
                        // and nothing more happens.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String permissionDialogMessage = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener permissionDialogListener =
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int buttonIndex) {
                                            switch (buttonIndex) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(Gallery94977.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                                    break;
                                            }
                                        }
                                    };

                            new AlertDialog.Builder(this).setMessage(permissionDialogMessage)
                                    .setPositiveButton(android.R.string.ok, permissionDialogListener)
                                    .setNegativeButton(android.R.string.cancel, permissionDialogListener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    } else {
                        // Permission already granted, so the wallpaper is set at once.
                        setWallpaper(selectedPosition);
                    }
                }
                return true;
            case 2: // Set picture as
                // The holder adds no group 2 items; this case only consumes the event.
                return true;
            case 3: // Share
                Intent intent = null;
                if (Gallery94977.shareEnabled) {
                    final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    String path = getPhotoPath(position);

                    if (path != "") {
                        // Appends the asset path to a content Uri under the authority written
                        // here, so the receiving app reads the photo through that provider instead
                        // of through a file.
                        Uri bmpUri = Uri.parse("content://com.garvalio.pirates.wallpapers.provider.FileAssetProvider/".concat(path));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
                }
                // intent stays null when sharing is off or the entry is empty; the item is still
                // consumed.
                if (intent != null) {
                    Gallery94977.this.startActivity(intent);
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            case 1:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            case 2:
                // Only the first result is read because exactly one permission was requested; a
                // denial does nothing and leaves selectedPosition as it was.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Receives every ACTION_WALLPAPER_CHANGED while the activity lives, but shows the success
     * toast only while wallpaperPending is set, then clears it so each direct set gives one toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {

        private WallpaperSetReceiver() {}

        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    @Override
    public void openPhoto(int position) {
        try {
            // Loads the detail activity by name; if that class is absent, the exception is
            // swallowed and the tap does nothing.
            Class clx = Class.forName("com.garvalio.pirates.wallpapers.Gallery94977_Content");

            Intent intent = new Intent(Gallery94977.this, clx);
            // If the detail activity is already in the task, the activities above it are closed
            // and this intent goes to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Passes the tapped adapter position under the key index_position.
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(Gallery94977.this, intent);
        } catch (ClassNotFoundException exception) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery94977_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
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
        return Gallery94977.reachabilityChecker.isReachable(this, "material");
    }

    /**
     * Supplies one square thumbnail holder per entry of R.array.Gallery94977_photo_index_files,
     * loading images through ImageCache from the same asset folder that getPhotoPath uses.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Forwards taps to the PhotoClickListener and builds the long-press context menu; its
         * thumbnail view is sized once, at creation.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener inListener) {
                super(itemView);
                clickListener = inListener;
                itemView.setOnClickListener(this);

                // Set external context menu if enabled either wallpaper or share
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Width and height are both thumbSize, so each square cell matches the column
                    // width computed in onCreate.
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // Read at click time, so it reflects the current binding of this recycled
                    // view.
                    int position = getAdapterPosition();
                    clickListener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view,
                    ContextMenu.ContextMenuInfo contextMenuInfo) {
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // Groups 1 and 3 match the switch in onContextItemSelected, and the item id is
                    // the position, which tells the activity which photo was pressed.
                    contextMenu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    contextMenu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        private final LayoutInflater inflater;
        private PhotoClickListener listener;
        private int thumbSize;
        String [] photoNames;
        private ImageCache imageCache = null;
        Resources r;

        int photoFilesResId = R.array.Gallery94977_photo_index_files;

        public PhotoAdapter(Context context, int inThumbSize, PhotoClickListener inListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            r = context.getResources();
            // Read once in the constructor; getItemCount returns its length.
            photoNames = r.getStringArray(photoFilesResId);
            thumbSize = inThumbSize;
            listener = inListener;
        }

        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
                BitmapDrawable drawable;
                String path = "Gallery94977/gallery_0/" + photoNames[position];

                // load image here if in memory cache
                ImageTarget target = new ImageTarget(thumbnailHolder.thumbnail, path);
                // The tag is set to the requested path before the cache lookup.
                thumbnailHolder.thumbnail.setTag(path);
                drawable = imageCache.get(path, target);

                // A drawable returned at once is shown and the tag cleared; otherwise the view
                // keeps the path as its tag, and the cache has the ImageTarget built from this
                // view and path.
                if (drawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(drawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                final int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(view, thumbSize, listener);
        }
    }
}
