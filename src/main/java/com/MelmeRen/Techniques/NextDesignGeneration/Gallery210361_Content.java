package com.MelmeRen.Techniques.NextDesignGeneration;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.MelmeRen.Techniques.NextDesignGeneration.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail activity that pages through the photos listed in R.array.Gallery210361_photo_files, read
 * from the APK assets. It offers a caption toggle, sharing and setting a photo as wallpaper, and
 * listens to the pager to keep captions in step while swiping.
 */
public class Gallery210361_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so a single navigator is shared by every instance of this activity.
     */
    private static AndromoActivity.ParentNavigator parentNavigator = new AndromoActivity.ParentNavigator();

    int startIndex = -1;
	private boolean restoreIndex = true;

	private boolean wallpaperEnabled = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	private boolean wallpaperPending = false;

	/** Enables sharing of photos. */
	private boolean shareEnabled = true;

	/**
	 * Default visibility of the photo captions; also controls whether the captions menu item is shown.
	 */
    private boolean captionsDefault = false;
    private boolean captionsVisible = captionsDefault;

    PhotoViewPager pager;

    // Request code used for the storage permission request
    private int permissionRequestCode;

    /**
     * Created once in onCreate and handed to every page fragment built in getItem.
     */
    private AdHelper imageLoader = null;

    PhotoPagerAdapter adapter;

    public Gallery210361_Content() {
		super();
	}
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Load caption setting
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery210361_activity_title);
	}
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
    protected int getDetailOverridesResId() {
        int id = super.getDetailOverridesResId();
        // Unpinned detail styles are swapped for their pinned counterparts; any other style is
        // returned unchanged.
        if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (id == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        else {
            return id;
        }
    }

    @Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);

	}
    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    protected void onStop() {
        super.onStop();

    }
    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onPause() {
        super.onPause();


    }
	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		// The parent is only reachable when the Material theme is in use
		return parentNavigator.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		// Toolbar/ActionBar is always enabled in this activity!
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Set the toolbar title
        setToolbarTitle(R.string.Gallery210361_activity_title);
		// Obtain the caption setting from the saved state, or use the default
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else {
			captionsVisible = captionsDefault;
		}

        // Create the image loader
        imageLoader = AdHelper.getInstance(this);

		// Register the wallpaper set receiver
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered in onCreate and unregistered in onDestroy. The two must stay paired, because
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		registerReceiver(wallpaperReceiver, filter);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages. At a display density of 2.0 this
        // gives 32 px.
        int pageMarginPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMarginPx);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
		// The start page comes only from the "index_position" extra, where -1 means none. Passing
		// false to setCurrentItem jumps there without a scroll animation.
		if (restoreIndex) {
			int restorePageIndex = -1;

	    	// Select a specific page using the intent if available
	    	Bundle extras = getIntent().getExtras();
	    	if (extras != null) {
	    		restorePageIndex = extras.getInt("index_position", -1);
	    	}
	    	if (restorePageIndex != -1) {
	    		pager.setCurrentItem(restorePageIndex, false);
	    	}
		}
		
		// Load the content ad
        AdLoader.load(Gallery210361_Content.this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
	        // Remove the caption menu if captions are never available
            if (!captionsDefault) {
    	        menu.removeItem(R.id.captions);
            }
	        // Remove the wallpaper menu if the photos cannot be set as wallpaper
            if (!wallpaperEnabled) {
    	        menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Enable the share toolbar icon
        if (shareEnabled) {
            // Added in code after inflation, so it follows the inflated items.
            // SHOW_AS_ACTION_ALWAYS keeps it on the toolbar instead of the overflow menu.
            MenuItem shareButton = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareButton != null) {
                shareButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareButton.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }
	
	/**
	 * Loads the content ad when the delayed ad load is triggered.
	 */
    @Override
    public void onDelayedAdLoad() {
    	super.onDelayedAdLoad();
        AdLoader.load(Gallery210361_Content.this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
	public void onBackPressed() {
    	super.onBackPressed();
	}


    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.captions:
            	// Toggle captions
	    		captionsVisible = !captionsVisible;
	    		int currentItem = pager.getCurrentItem();
	    		updateFragment(currentItem, captionsVisible, true);
                // Toggle captions for the other tracked fragments
                PhotoViewerFragment fragment = null;
                for (int i = 0; i < adapter.getCount(); i++) {
                    Fragment tracked = null;
                    // The adapter keeps only weak references, and destroyItem clears them for
                    // pages the pager has dropped, so get() can return null. Those pages are
                    // skipped; they pick up captionsVisible from getItem when they are rebuilt.
                    WeakReference<Fragment> ref = adapter.fragments.get(i);
                    if (ref != null) {
                        tracked = ref.get();
                    }
                    fragment = (PhotoViewerFragment) tracked;
                    // The current page was already updated above with animation, so it is excluded
                    // here to avoid a second, non-animated update.
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.share:
            	Intent shareIntent = createShareIntent(this.pager.getCurrentItem());
            	if (shareIntent != null) {
            		startActivity(shareIntent);
            	}
            	return true;
            case R.id.set_as_wallpaper:
                checkStoragePermission();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Context items are told apart by group id only (1 wallpaper, 3 share), and all use
            // item id 0. The ids here must stay in sync with the switch in onContextItemSelected.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = pager.getCurrentItem();
        if (index != -1) {
            // Groups 1 to 3 are consumed here; any other group falls through to the superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkStoragePermission();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        // Obtain the share intent used in the options menu and fire it off
                        Intent shareIntent = createShareIntent(index);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }

        return super.onContextItemSelected(item);
    }
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
		if (outState != null) {
            // Save caption visibility setting
			outState.putBoolean("CaptionState", captionsVisible);
		}
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }
    
    /**
     * A {@link android.content.BroadcastReceiver} subclass used to receive notifications about the
     * completion of wallpaper updates.
     */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
			// ACTION_WALLPAPER_CHANGED arrives for any wallpaper change. The pending flag limits
			// the toast to a change started by setStream here. Resetting it gives exactly one
			// toast per request.
			if (wallpaperPending) {
	            // Notify the user that the wallpaper was successfully set
	            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	            wallpaperPending = false;
			}
        }
    }

	/**
	 * Fragments of pages that are off screen may be destroyed and recreated. The map holds them
	 * weakly so tracking never keeps a fragment alive, and it is keyed by page position.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /** Keeps track of the existing fragments that have been instantiated. */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Only the reference is cleared. The map entry stays and is overwritten when the
            // position is instantiated again.
            WeakReference<Fragment> ref = fragments.get(position);
            if (ref != null) {
                ref.clear();
            }
        }
        @Override
        public int getCount() {
            return getResources()
                    .getStringArray(R.array.Gallery210361_photo_files)
                    .length;
        }
        @Override
        public Fragment getItem(int index) {
            Fragment result = null;
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery210361_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery210361_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery210361_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The three arrays are read with the same index, so they must have the same
                    // length and order. getCount uses only photo_files. The asset prefix must
                    // match the one in getPhotoPath, so the shown, shared and copied photo are the
                    // same file.
                    result = PhotoViewerFragment.newInstance("Gallery210361/gallery_1005681_811309_210361/" + photoFiles[index], photoTitles[index],
                            photoCaptions[index], captionsVisible, imageLoader);
                }
            }
            return result;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                // A previous reference for the same position is cleared before it is replaced, so
                // at most one live reference exists per position.
                WeakReference<Fragment> ref = fragments.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }

    /**
     * Copies the photo asset at the given index to the public pictures folder.
     * @param index The photo index.
     * @param wallpaper Whether the photo is copied to be used as wallpaper.
     */
    private Uri copyImageToGallery(int index, boolean wallpaper) {
        String path = getPhotoPath(index);
        if (path != "") {
            Uri uri = Uri.parse(path);

            if (uri != null) {
                String name = uri.getLastPathSegment();
                String ext = name.substring(name.lastIndexOf("."));
                String baseName;
                // Wallpaper copies always use the base name "wallpaper", so repeated requests
                // yield wallpaper.jpg, wallpaper1.jpg and so on rather than overwriting.
                if (wallpaper) {
                    if (name != null && !"".equals(name)) {
                        baseName = "wallpaper";
                        ext = name.substring(name.lastIndexOf("."));
                    }
                    else {
                        baseName = "wallpaper";
                        ext = ".jpg";
                    }
                }
                else {
                    if (name != null && !"".equals(name)) {
                        baseName = name;
                        ext = name.substring(name.lastIndexOf("."));
                    }
                    else {
                        baseName = "image";
                        ext = ".jpg";
                    }
                }

                File destination;
                // API 8 and above use the public Pictures directory; older versions build the same
                // location from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Pencak Silat Techniques");
                }
                else {
                    destination = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
                            + "Pencak Silat Techniques");
                }

                // Ensure directories exist in the destination folder
                if (!destination.exists()) {
                    destination.mkdirs();
                }

                // Build the new target file path
                String newName = destination.getAbsolutePath();
                if (newName != null) {
                    newName = uniqueFileUrl(newName, baseName, ext);
                }

                File targetFile = null;
                if (newName != null) {
                    // A target file path is available
                    uri = Uri.parse(newName);
                    if (uri != null) {
                        targetFile = new File(uri.getPath());
                    }
                }
                else {
                    // No target file path
                    uri = null;
                }

                if (targetFile != null) {
                    try {
                        AssetFileDescriptor descriptor = getResources().getAssets().openFd(path);
                        copyAssetToFile(descriptor, targetFile);

                        // Scan the saved image file to make it show up in the MediaStore
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        // Failed to copy the asset
                        e.printStackTrace();
                        uri = null;
                    }
                }

                return uri;
            }
        }
        return null;

        }

    /**
     * Finds the next available filename for the given filename parts, appending the smallest
     * counter possible (no counter if the base filename is unique).
     * @param dirpath The destination directory.
     * @param filename The file name without the extension.
     * @param extension The file extension.
     */
    private static String uniqueFileUrl(String dirpath, String filename, String extension) {
        int counter = 0;
        String name = filename + extension;
        File path = new File(dirpath, name);
        while (path.exists())
        {
            counter++;
            name = filename + counter + extension;
            path = new File(dirpath, name);
        }
        return "file://" + dirpath + File.separator + name;
    }

    /**
     * Request code 2 must match case 2 in onRequestPermissionsResult. When permission is already
     * granted, the wallpaper is set at once; otherwise that callback continues the work.
     */
    private void checkStoragePermission() {
        // Request code used for the storage permission request
        permissionRequestCode = 2;

        // Check if storage permissions are enabled
        int permission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission now
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Build and display the reason for requesting this permission ...
                final DialogInterface.OnClickListener permissionRequestListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only the positive button requests the permission; any other button
                            // just dismisses the dialog.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery210361_Content.this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                        }
                    }
                };
                String permissionMessage = getString(R.string.file_save_permission_request);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(permissionMessage).setPositiveButton(android.R.string.ok,
                        permissionRequestListener).setNegativeButton(android.R.string.cancel, permissionRequestListener).create().show();
            } else {
                // Launch the request popup here ...
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            // We already have permission, do the thing ...
            setAsWallpaper(this.pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // We are now good to save the images, continue with the saving ...
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Helper method for updating a fragment hosted by this activity.
     */
    private void updateFragment(int index, boolean captionVisible, boolean animateVisibility) {
        // The bounds check is required because callers pass position + 1. On the last page that
        // equals getCount() and must be ignored.
        if (index >= 0 && index < adapter.getCount()) {
            // Going through instantiateItem rather than the weak-reference map returns the
            // fragment the FragmentManager already holds for this index, or creates it. It also
            // refreshes the map entry for that index.
            PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionVisible, animateVisibility);
            }
        }
    }

    /**
     * Helper method for copying a loaded asset to a file.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File destination) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copies in 8 KB chunks. Any IOException is logged and rethrown to the caller, and
            // both streams are closed in the finally block.
            byte[] buffer = new byte[8192];
            int length;

            in = new BufferedInputStream(descriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * Helper method for creating a share intent.
     * @param currentItem The currently selected photo index.
     */
    private Intent createShareIntent(int currentItem) {
        // Build the share intent
        Intent shareIntent = null;
        if (shareEnabled) {
            // Create the share intent ...
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            // Obtain the uri to the current asset that will be shared
            String path = getPhotoPath(currentItem);
            if (path != "") {
                // The share URI points at the app's file asset provider with the
                // asset-relative path appended, so the receiving app reads the photo through
                // that provider. The MIME type is always image/jpeg.
                Uri uri = Uri.parse("content://com.MelmeRen.Techniques.NextDesignGeneration.provider.FileAssetProvider/"
                        + path);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            else {
                shareIntent = null;
            }
            // Only a built intent is wrapped in a chooser. Null is returned when sharing is off or
            // the index has no photo.
            if (shareIntent != null) {
                // Wrap the intent up in a chooser
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

	/**
	 * Obtains the photo path to the given photo index from the photo files string array.
	 * @param index The photo index.
	 */
	private String getPhotoPath(int index) {
        // An index outside the array yields the empty path, which callers treat as no photo.
        String path = "";
        String[] photos = getResources().getStringArray(R.array.Gallery210361_photo_files);
        if (index >= 0 && index < photos.length && !"".equals(photos[index])) {
            path = "Gallery210361/gallery_1005681_811309_210361/" + photos[index];
        }
        return path;
    }

	/**
	 * Perform the wallpaper setting behavior for the activity.
	 */
	private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // Here the photo is copied to shared storage and offered through the
            // ACTION_ATTACH_DATA "Set As" chooser. In the else branch the asset stream goes
            // straight to WallpaperManager.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperUtils.isChooserAvailable()) {
                // Use the "Set As" chooser
                String path = getPhotoPath(index);
                if (path != "") {
                    // Copy the asset to a public location on the SD card (may not have a URI in our APK)
                    // Note this will only work if android.permission.WRITE_EXTERNAL_STORAGE exists
                    Uri uri = copyImageToGallery(index, wallpaperEnabled);
                    if (uri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File f = new File(uri.getPath());
                    String newPath = f.getAbsolutePath();

                    // Get a content URI from the path
                    Cursor c = this.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { BaseColumns._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { newPath }, null);
                    if (c != null && c.moveToFirst()) {
                        // Load the existing content URI
                        int id = c.getInt(c.getColumnIndex(BaseColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (f.exists()) {
                        // Build the content URI
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, newPath);
                        uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    else {
                        uri = null;
                    }
                    if (c != null) c.close();

                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");

                        // Pass mimetype to pop-up
                        intent.putExtra("mimeType", "image/*");

                        // Add flags for writing & reading uri contents
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // Set to bring up the "Set As" chooser
                        Intent chooser = Intent.createChooser(intent,
                                getString(R.string.set_as_chooser_title));

                        // Start the chooser in a new task
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            this.startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // No activity handles the "Set As" chooser, so fall back
                            if (WallpaperUtils.hasAlternativeHandler()) {
                                WallpaperUtils.openAlternativeHandler(this);
                            } else {
                                try {
                                    String oldPath = getPhotoPath(index);
                                    if (oldPath != "") {
                                        try (InputStream s = getResources().getAssets().open(oldPath)) {
                                            // Set before setStream so the broadcast that follows
                                            // triggers the success toast. It is cleared again if
                                            // the asset cannot be opened.
                                            wallpaperPending = true;
                                            WallpaperManager.getInstance(this).setStream(s);
                                            getActivityTitleForAnalytics();

                                        } catch (IOException e2) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e2) {
                                }
                            }
                        }
                    }
                }
            } else {
                // Use the legacy wallpaper setting behavior implemented in WallpaperManager
                String path = getPhotoPath(index);
                if (path != "") {
                    try (InputStream s = getResources().getAssets().open(path)) {
                        // Set before setStream so WallpaperSetReceiver shows the success toast. It
                        // is cleared on failure and a failure toast is shown instead.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(s);
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Update captions upon swipes
        updateFragment(position, captionsVisible, false);
        // The page after position is visible during a scroll, so it is refreshed too. With 5
        // photos at position 4, this passes 5, which updateFragment rejects.
        updateFragment((position + 1), captionsVisible, false);
	}
	@Override
	public void onPageSelected(int position) {
        pager.scrollInterruption = null;
        // Update captions upon swipes
        updateFragment(position, captionsVisible, false);
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
