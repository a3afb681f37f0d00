/*
 * Shows a fixed set of bundled photos as square thumbnails in a RecyclerView, opens a detail
 * screen when one is tapped, and offers a long-press context menu whose entries depend on two
 * static flags: set as wallpaper and share. onCreate sizes the thumbnails from the display, builds
 * the layout manager and the adapter, and the adapter's view holders report taps and menu creation
 * back through ItemClickListener. A wallpaper request first checks the storage write permission,
 * keeps the position in pendingPosition and may resume in onRequestPermissionsResult;
 * setAsWallpaper then copies the asset to the public pictures folder and hands it to a chooser, or
 * sets it from a stream. The wallpaperPending flag is shared with a receiver that onCreate
 * registers and onDestroy unregisters, and it turns the next wallpaper-changed broadcast into a
 * success toast.
 */
package com.MelmeRen.Techniques.NextDesignGeneration;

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

import com.MelmeRen.Techniques.NextDesignGeneration.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity hosting the photo index view for this gallery.
 */
public class Gallery210362 extends AndromoActivity implements ItemClickListener
{

    /** Whether wallpaper setting is enabled from context menu. */
    private static boolean wallpaperEnabled = false;

    /** Whether image sharing is enabled from context menu. */
    private static boolean shareEnabled = true;

    /** Recycler view. */
    protected RecyclerView recyclerView;

    /** Recycler layout manager. */
    protected RecyclerView.LayoutManager layoutManager;

    /** Gallery image adapter. */
    GalleryAdapter adapter;

    /**
     * Starts at -1 as an unset marker, and onCreate replaces it with the ColumnCountResolver
     * result only while it still holds -1.
     */
    int columnSetting = -1;

    /**
     * Analytics activity type identifier.
     */
    private static final String ACTIVITY_TYPE = "Photo Index";


    /**
     * Number of grid columns.
     */
    private int columnCount = 0;

    /**
     * Edge length in pixels of each square thumbnail, computed in onCreate from the display width
     * and passed to the adapter and every view holder.
     */
    private int thumbnailSize = 0;

    /**
     * Current layout mode: 0 for a list, 1 for a grid.
     */
    private int layoutMode = 1;



    /**
     * Shared by all instances of this activity, and isParentReachable asks it whether the parent
     * screen can be reached.
     */
    private static AndromoActivity.ParentNavigator parentNavigator = new AndromoActivity.ParentNavigator();

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return ACTIVITY_TYPE;
    }

    /** Request code for save to storage dialog. */
    int permissionRequestCode;

    /** Index of image to which to apply the setting. */
    private int pendingPosition;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The receiver is registered before anything else, and it must be unregistered in
        // onDestroy with the same object.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (columnSetting == -1)
            columnSetting = ColumnCountResolver.resolve(this);

        setToolbarTitle(R.string.Gallery210362_activity_title);
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null)
        {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Starts with a third of the shorter side, e.g. on 1080x1920 min(360, 640) = 360, so
            // 1080/360 gives 3 columns.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth()/thumbnailSize;
            // The double division exposes a remainder that the int division drops, and the count
            // is then rounded up; e.g. width 1000 with size 333 gives 3, but 3 < 3.003, so it
            // becomes 4 columns.
            if (columnCount < (double)display.getWidth()/thumbnailSize)
                columnCount++;

            // Recomputes the size so the columns fill the width, e.g. 1000/4 = 250 pixels; for
            // 1080 with 3 columns it stays 360.
            thumbnailSize = display.getWidth()/columnCount;

            recyclerView.setHasFixedSize(true);
            // layoutMode starts at 1, so the grid branch is taken here; any value other than 0 or
            // 1 falls back to a list.
            switch (layoutMode)
            {
                case 0: // List.
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: // Grid.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the ItemClickListener, so thumbnail taps arrive in
            // onPhotoSelected.
            adapter = new GalleryAdapter(this, thumbnailSize, this);
            // Spacing is added only in grid mode, where the columns need gaps between cells.
            if (layoutMode == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            recyclerView.setAdapter(adapter);
        }

        // onDelayedAdLoad repeats the same load into the same container.
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);

    }

    /**
     * Copies the photo asset at the given position into a folder under the public pictures
     * directory, asks the media scanner to index it, and returns its file URI. It returns null
     * when the asset path is empty or the copy raises an IOException. For wallpaper the file is
     * named "wallpaper" and keeps the asset's extension. Otherwise it keeps the asset's own name,
     * and uniqueFileUri appends a number when that name is already taken.
     */
    private Uri copyAssetToPictures(int position, boolean isFileForWallpaper)
    {
        String filename = getPhotoAssetPath(position);
        if (filename == "")
            return null;

        // Quick sanity check on passed parameters.
        Uri assetUri = Uri.parse(filename);
        if (assetUri == null)
            return null;

        String name = assetUri.getLastPathSegment();
        // The extension keeps its leading dot, e.g. "photo12.jpg" gives ".jpg".
        String extension = name.substring(name.lastIndexOf("."));

        // Determine proper name and extension for the file to create.
        if (isFileForWallpaper)
        {
            if (name == null || "".equals(name))
            {
                name = "wallpaper";
                extension = ".jpg";
            }
            else
            {
                // E.g. "sunset.png" becomes the name "wallpaper" with extension ".png".
                extension = name.substring(name.lastIndexOf("."));
                name = "wallpaper";
            }
        }
        else
        {
            if (name == null || "".equals(name))
            {
                name = "image";
                extension = ".jpg";
            }
        }

        // Target the Pictures folder on API 8 and above; otherwise build the
        // path under the external storage root.
        File targetDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                 File.separator + "Pencak Silat Techniques");
        }
        else
        {
            targetDir = new File(Environment.getExternalStorageDirectory() +
                                    File.separator + "Pictures" +
                                    File.separator + "Pencak Silat Techniques");
        }

        // Creates the folder and any missing parents before uniqueFileUri probes it for free
        // names.
        if (!targetDir.exists())
            targetDir.mkdirs();

        String filenameWithPath = targetDir.getAbsolutePath();
        if (filenameWithPath != null)
            filenameWithPath = uniqueFileUri(filenameWithPath, name, extension);
        Uri imageUri = (filenameWithPath != null) ? Uri.parse(filenameWithPath) : null;

        File imageFile = (imageUri != null) ? new File(imageUri.getPath()) : null;
        if (imageFile != null)
        {
            try
            {
                // openFd works only for assets stored uncompressed. For others it throws
                // FileNotFoundException, an IOException, so this method returns null.
                copyStream(getResources().getAssets().openFd(filename),
                                imageFile);
                // Asks the media scanner to index the new file so that gallery apps and the
                // MediaStore can list it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return null;
            }
        }

        return imageUri;
    }

    private static String uniqueFileUri(String path, String name, String extension)
    {
        int index = 0;
        String result = name + extension;

        File f = new File(path, result);
        while (f.exists())
        {
            ++index;
            result = name + Integer.toString(index) + extension;
            f = new File(path, result);
        }

        return "file://" + path + File.separator + result;
    }

    /**
     * Copies the asset into outFile through buffered streams in 8 KB chunks. A read or write
     * IOException is printed and rethrown to the caller. The finally block closes the input and
     * then the output; closing the buffered output flushes its last bytes, and an error while
     * closing is also rethrown.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File outFile) throws IOException
    {

        OutputStream output = null;
        InputStream input = null;

        try
        {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(assetFileDescriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outFile));
            int bytesRead;
            // read returns -1 at end of stream. Only bytesRead bytes of the buffer are written on
            // each pass, so a short final chunk carries no stale bytes from the previous pass.
            while ((bytesRead = input.read(buffer)) != -1)
                output.write(buffer, 0, bytesRead);

        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }

        }

    }

    /**
     * Builds the asset path by putting the gallery's asset folder in front of the entry at this
     * position in the full-size photo array. An empty entry yields "", which callers treat as no
     * photo. The position must be a valid index into that array, or the lookup throws
     * ArrayIndexOutOfBoundsException. Positions come from the adapter, which counts the thumbnail
     * array, so both arrays are expected to share order and length.
     */
    private String getPhotoAssetPath(int position)
    {
        String[] photos = getResources().getStringArray(R.array.Gallery210362_photo_files);
        final String photoAssetFolder = "Gallery210362" +
                "/" +
                "gallery_1005681_811309_210362";
        final String photoAssetPrefix = photoAssetFolder + "/";

        return !"".equals(photos[position]) ? photoAssetPrefix + photos[position] : "";
    }

    /**
     * Sets the photo at the given position as wallpaper, through a picker
     * where available, otherwise directly from the asset stream.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) return;

        // The direct stream path is taken only below API 9 when WallpaperUtils reports no chooser.
        // Every other case copies the file and goes through the picker path below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperUtils.isChooserAvailable()) {
            // Before API level 9 set the wallpaper directly from the asset stream.
            String path = getPhotoAssetPath(position);
            if (path == "") return;

            try (InputStream source = getResources().getAssets().open(path)) {
                // The flag is raised before setStream, so the receiver reports the
                // wallpaper-changed broadcast that follows as a success. It is lowered again when
                // opening the asset or setting the wallpaper fails.
                wallpaperPending = true;
                WallpaperManager wpmgr = WallpaperManager.getInstance(this);
                wpmgr.setStream(source);
                getActivityTitleForAnalytics();
                return;
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
            return;
        }

        // Otherwise hand the image to a picker via a content URI.
        String path = getPhotoAssetPath(position);
        if (path == "") return;

        // wallpaperEnabled is always true once this point is reached, so the copy is named
        // "wallpaper" with the asset's extension.
        Uri uri = copyAssetToPictures(position, wallpaperEnabled);
        if (uri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        File file = new File(uri.getPath());
        String filename = file.getAbsolutePath();

        // Try to fetch image ID.
        uri = null;
        ContentResolver resolver = getContentResolver();
        // Looks up the copy's MediaStore row by matching its absolute path in the DATA column, to
        // get a content URI for the picker instead of a file URI.
        Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                           new String[] { MediaStore.Images.Media._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
                           new String[] { filename }, null);
		if (c != null && c.moveToFirst()) {
            // Got that, use it.
			int idColumn = c.getColumnIndex(MediaStore.Images.Media._ID);
			int id = c.getInt(idColumn);
            // The row id is appended to the images collection URI, e.g. id 42 gives
            // EXTERNAL_CONTENT_URI/42.
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		else if (file.exists()) {
			// The image doesn't exist within the MediaStore index.
			// Try to add it.
			ContentValues values = new ContentValues();
			// When the path has no row yet but the file is on disk, a row is inserted with only
			// the path, and the URI returned by insert is used.
			values.put(MediaStore.Images.Media.DATA, filename);
			uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		// The cursor is closed whichever branch produced the URI, before any intent is started.
		if (c != null) c.close();

        if (uri != null) {
			// ATTACH_DATA with an image type lets the user pick any app that accepts an image,
			// wallpaper setters included. The read and write grant flags let that app open the
			// content URI.
			Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("mimeType", "image/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
			chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
			try {
				startActivity(chooserIntent);
				// If an exception is thrown while doing the above,
				// we fall back on stream based wallpaper setting.
                return;
            } catch (ActivityNotFoundException e) {
                // When no activity can handle the chooser, the alternative handler from
                // WallpaperUtils is used first. Only when there is none does it set the stream
                // directly, as the older-release branch does.
                if (WallpaperUtils.hasAlternativeHandler()) {
                    WallpaperUtils.openAlternativeHandler(this);
                    return;
                }

                // Try to set the wallpaper the simple way.
				try (InputStream source = getResources().getAssets().open(path)) {
					if (path == "") return;

					wallpaperPending = true;
					WallpaperManager wpmgr = WallpaperManager.getInstance(this);
					wpmgr.setStream(source);
					getActivityTitleForAnalytics();
					return;
				} catch (IOException e1) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                } catch (NullPointerException npe) {
                }
            }
        }
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // Gives the base activity its parent class names from the activity_000_classes resource
        // array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery210362_activity_title);
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared ParentNavigator with the key "material".
        return parentNavigator.isReachable(this, "material");
    }


    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        // Inflates the layout in which onCreate looks for the recycler and the content ad
        // container.
        setContentView(R.layout.photo_index_main);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Without it the activity would leak the receiver
        // when it is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        // Runs the same content ad load as onCreate once the base activity signals a delayed load.
        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem)
    {
        Intent intent;
        Intent chooser;
        int index = menuItem.getItemId();
        // The item id carries the adapter position set in onCreateContextMenu. It is NO_POSITION
        // when the holder had no position. The group id selects the action: 1 for wallpaper, 3 for
        // share.
        if (index != RecyclerView.NO_POSITION)
        {
            switch (menuItem.getGroupId())
            {
                case 1: // Set as wallpaper.
                    if (!wallpaperEnabled) break;

                    // The request code and the position are stored in fields, so the dialog
                    // listener and onRequestPermissionsResult can resume with the same photo after
                    // the user answers.
                    permissionRequestCode = 2;
                    pendingPosition = index;
                    // With the permission already granted, this falls through to setAsWallpaper at
                    // once. Otherwise it returns true after showing the rationale dialog or
                    // requesting directly, and the work continues in onRequestPermissionsResult.
                    if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                             != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Inform the user via a dialog box.
                            String message = getString(R.string.file_save_permission_request);
                            // The positive button requests the permission with the stored code,
                            // and the negative button only dismisses the dialog.
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery210362.this,
                                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };

                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                            return true;
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                            return true;
                        }
                    }
                    setAsWallpaper(pendingPosition);
                    break;
                // No menu item built in onCreateContextMenu uses group 2, and this group is
                // consumed with no action, so the method returns true.
                case 2:
                    break;
                case 3: // Share image.
                    chooser = null;
                    if (shareEnabled)
                    {
                        // The photo is exposed as a content URI made of the file asset provider's
                        // authority followed by the asset path, e.g.
                        // .../Gallery210362/<folder>/photo.jpg.
                        intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
						String path = getPhotoAssetPath(index);
						if (path != "") {
							intent.putExtra(android.content.Intent.EXTRA_STREAM,
									Uri.parse("content://com.MelmeRen.Techniques.NextDesignGeneration.provider.FileAssetProvider/" + path));
							chooser = Intent.createChooser(intent, getString(R.string.share_using));
						}
                    }
                    // When sharing is off or the path is empty, no chooser is built, and the break
                    // leads to returning true without starting anything.
                    if (chooser != null)
                    {
                        startActivity(chooser);
                        return true;
                    }
                    break;
                default:
                    // Any other group is passed to the base class unchanged.
                    return super.onContextItemSelected(menuItem);
            }
            return true;
        }

        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only request code 2, the storage request for wallpaper, is handled here; every other
        // code goes to the base class.
        if (requestCode != 2)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty results array, which Android delivers when the request is interrupted, is
        // treated the same as a denial, and pendingPosition is left unused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            setAsWallpaper(pendingPosition);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onPhotoSelected(int position)
    {
        try
        {
            // The detail activity is resolved by name at runtime. If it cannot be found, the
            // exception is swallowed and the tap does nothing.
            Class contentClass = Class.forName("com.MelmeRen.Techniques.NextDesignGeneration.Gallery210362_Content");
            Intent intent = new Intent(this, contentClass);
            // CLEAR_TOP brings an existing detail instance forward and drops the activities above
            // it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The position comes from the holder's getAdapterPosition and is passed on as is,
            // including RecyclerView.NO_POSITION.
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
            return;
        } catch (ClassNotFoundException e) {
        }
    }


    /**
     * Binds one thumbnail cell per entry of the index photo array. Each holder is given the square
     * size from the activity and the click listener. Drawables are fetched through a shared loader
     * that can return one at once or deliver it later through a callback.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter
    {

        private ItemClickListener listener;


        private int thumbnailSize;


        private final LayoutInflater inflater;

        Resources resources;
        String[] photoFiles;
        /**
         * This is the thumbnail array, separate from the full-size array read in
         * getPhotoAssetPath.
         */
        int photoIndexArrayId = R.array.Gallery210362_photo_index_files;

        private AdHelper imageCache = null;

        public GalleryAdapter(final Context context, int thumbSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            // A shared instance from AdHelper.getInstance, used here only through loadDrawable to
            // fetch thumbnails.
            imageCache = AdHelper.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayId);
            thumbnailSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
            // attachToRoot is false because RecyclerView attaches the view itself when it lays out
            // the item.
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailViewHolder(view, thumbnailSize, listener);
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {

            final ThumbnailViewHolder holder = (ThumbnailViewHolder)viewHolder;
            if (holder != null && holder.thumbnail != null) {

                // Built like getPhotoAssetPath but from the index array, e.g. entry "a.jpg" gives
                // Gallery210362/gallery_1005681_811309_210362/a.jpg.
                String thumbnailPath = "Gallery210362/gallery_1005681_811309_210362" + "/" + photoFiles[i];
                final ImageLoadCallback callback =
                        new ImageLoadCallback(holder.thumbnail, thumbnailPath);
                // The tag records which path the view is waiting for. It is cleared once a
                // drawable is applied here directly.
                holder.thumbnail.setTag(thumbnailPath);

                // A cached drawable is shown at once; otherwise the callback delivers it later.
                BitmapDrawable drawable = imageCache.loadDrawable(thumbnailPath, callback);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }

            }
        }

        @Override
        public final int getItemCount() {
            // The count comes from the thumbnail array, so this array decides which positions
            // reach the click and menu handlers.
            return photoFiles.length;
        }


        /**
         * Holds one thumbnail view and forces it to a square of the given size. It reports clicks
         * and context menu creation using the holder's current adapter position.
         */
        public static final class ThumbnailViewHolder
                extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {

            ImageView thumbnail = null;

            private ItemClickListener clickListener;


            public ThumbnailViewHolder(View v, int thumbnailSize, ItemClickListener listener)
            {
                super(v);
                this.clickListener = listener;
                v.setOnClickListener(this);
                // The menu listener is registered only when at least one action is enabled, so a
                // long press with both flags off opens no menu.
                if (wallpaperEnabled || shareEnabled)
                    v.setOnCreateContextMenuListener(this);

                thumbnail = v.findViewById(R.id.thumbnail);

                if (thumbnail != null)
                {
                    // Width and height are both set to thumbnailSize, so each cell is square and
                    // the columns fill the display width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view)
            {
                if (clickListener != null)
                {
                    // The position is read at click time, not at bind time, so it stays correct
                    // after items shift; it can be RecyclerView.NO_POSITION.
                    int position = getAdapterPosition();
                    clickListener.onPhotoSelected(position);
                }
            }


            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view,
                                            ContextMenu.ContextMenuInfo contextMenuInfo)
            {
                // The position is stored as each menu item's id, with group 1 for wallpaper and
                // group 3 for share, and onContextItemSelected decodes both.
                int index = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled)
                    contextMenu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    contextMenu.add(3, index, 0, R.string.photo_context_menu_share);
            }

        }
    }

    /**
     * A single instance, because unregisterReceiver in onDestroy must receive the same object that
     * onCreate registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

    /**
     * True from a direct setStream call until the next wallpaper-changed broadcast, which the
     * receiver handles by clearing it.
     */
    private boolean wallpaperPending = false;

    /**
     * An inner class, so it can read and clear the activity's flag. A wallpaper change with no
     * pending request shows nothing.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
