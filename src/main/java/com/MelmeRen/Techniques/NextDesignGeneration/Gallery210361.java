/*
 * Shows the app's bundled gallery photos as a grid of square thumbnails and lets the user open one
 * in a detail screen, share it, or set it as wallpaper. onCreate sizes the thumbnails from the
 * display and builds a RecyclerView with PhotoGridAdapter. Its holders send taps to
 * onPhotoSelected and build context menus whose group ids onContextItemSelected dispatches on.
 * Setting a wallpaper first checks storage permission, then setWallpaper copies the asset into a
 * public Pictures folder through exportImage, registers it with the media store and offers a "set
 * as" chooser, with WallpaperManager as the fallback. setWallpaper and WallpaperReceiver share the
 * wallpaperPending flag, so the success toast appears only for wallpapers set from here.
 */
package com.MelmeRen.Techniques.NextDesignGeneration;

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

public class Gallery210361 extends AndromoActivity implements ItemClickListener {

	/**
	 * These static flags are read here and by the nested static holder class. With these values
	 * the context menu offers only the share entry, and setWallpaper returns at once.
	 */
	private static boolean shareEnabled = true;

	private static boolean wallpaperEnabled = false;

	private static AndromoActivity.ParentNavigator parentNavigator = new AndromoActivity.ParentNavigator();
	/**
	 * The request code and adapter position are saved before storage permission is requested, so
	 * onRequestPermissionsResult can finish the wallpaper action for the same photo.
	 */
	int pendingRequestCode;
	private int pendingPosition;

	/**
	 * -1 means not yet resolved; onCreate fills it in once.
	 */
	int columnSetting = -1;

	private int selectedIndex = -1;

	/* This is used to keep track of a wallpaper set via the receiver */
	private boolean wallpaperPending = false;

	protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoGridAdapter adapter;


	private static final int LAYOUT_VERTICAL_LIST = 0;
	private static final int LAYOUT_GRID = 1;

	/**
	 * The thumbnail edge in pixels and the grid column count are both derived from the display in
	 * onCreate.
	 */
	private int itemSize = 0;
	private int columnCount = 0;
	/**
	 * This stays LAYOUT_GRID, so onCreate builds a GridLayoutManager and adds the spacing
	 * decoration.
	 */
	private int layoutType = LAYOUT_GRID;

	private Uri exportImage(int index, boolean asWallpaper) {
		String photoPath = getAssetPath(index);
		Uri ret = null;

		if (photoPath != "") {
			Uri uri = Uri.parse(photoPath);
			if (uri != null) {
				String srcFileName = uri.getLastPathSegment();
				String srcFileExt = srcFileName.substring(srcFileName.lastIndexOf("."));

				// Split up filename and ext (if we have one)
				String fileName = "image";
				String fileExt = ".jpg";
				if (asWallpaper) {
					fileName = "wallpaper";

					if (srcFileName != null && !"".equals(srcFileName)) {
						fileExt = srcFileName.substring(srcFileName.lastIndexOf("."));
					}
				} else {
					if (srcFileName != null && !"".equals(srcFileName)) {
						fileName = srcFileName;
						fileExt = srcFileExt;
					}
				}

				// Create directory if it is non-existent
				File mediaStorageDir;
				// Froyo and later use the public Pictures directory API; older versions build the
				// same Pictures path under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Pencak Silat Techniques");
				} else {
					mediaStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Pencak Silat Techniques");
				}
				// If creating the folder fails, opening the output stream later throws an
				// IOException and the method returns null.
				if (! mediaStorageDir.exists())
					mediaStorageDir.mkdirs();

				File outFile = null;
				String filePath = mediaStorageDir.getAbsolutePath();
				if (filePath != null) {
					filePath = uniqueFilePath(filePath, fileName, fileExt);
				}

				if (filePath != null) {
					ret = Uri.parse(filePath);
					if (ret != null) {
						outFile = new File(ret.getPath());
					}
				}

				// Export the file
				if (outFile != null) {
					// openFd throws an IOException for assets stored compressed in the package,
					// and that case also ends with a null result.
					try {
						// Open input file
						AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);

						// Copy the file
						copyAsset(afd, outFile);

						// Send scanner intent so that newly exported file shows up in gallery app
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, ret);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						ret = null;
					}
				}
			}
		}

		// A URI is returned only once the copy succeeded; otherwise this is null.
		return ret;
	}

	private static String uniqueFilePath(String dir, String baseName, String ext) {
		String filename = baseName + ext;
		int c = 0;

		File outFile = new File(dir, filename);
		while (outFile.exists()) {
			c ++;
			filename = baseName + c + ext;
			outFile = new File(dir, filename);
		}
		return "file://" + dir + File.separator + filename;
	}

	/**
	 * Streams the asset into outFile in 8 KB chunks. The finally block closes both streams on
	 * success and on failure, and each IOException is logged and rethrown to exportImage.
	 */
	private static void copyAsset(AssetFileDescriptor afdAsset, File outFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			byte[] buf = new byte[8192];
			int len;
			in = new BufferedInputStream(afdAsset.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outFile));

			// read returns -1 only at end of stream and may fill less than the buffer, so only the
			// first len bytes are written.
			while ((len = in.read(buf)) != - 1) {
				out.write(buf, 0, len); // Copy to file
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			try {
				if (in != null) {
					in.close();  // Close input file stream
				}
				if (out != null) {
					out.close(); // Close output file stream
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	/**
	 * Maps a grid position to an asset path inside the gallery folder. An empty entry in the array
	 * yields "", which every caller treats as no photo, and a position outside the array throws
	 * ArrayIndexOutOfBoundsException. Positions come from the adapter, which reads a different
	 * array, so both arrays must list the photos in the same order.
	 */
	private String getAssetPath(int position) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery210361_photo_files);
		String photoPath = "";

		if (!"".equals(photoFiles[position])) {
			photoPath = "Gallery210361/gallery_1005681_811309_210361/";
			photoPath += photoFiles[position];
		}

		return photoPath;
	}

	private void setWallpaper(int index) {
		if (!wallpaperEnabled)
			return;
		// On Gingerbread and later, or when a chooser is available, the photo is exported and
		// handed to a "set as" chooser; otherwise the asset is streamed straight into
		// WallpaperManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperUtils.isChooserAvailable()) {
			String photoPath = getAssetPath(index);
			if (photoPath != "") {
				// wallpaperEnabled is true past the guard above, so the export uses the wallpaper
				// base name.
				Uri uri = exportImage(index, wallpaperEnabled);
				if (uri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}

				ContentResolver cr = getContentResolver();
                java.io.File imageFile = new java.io.File(uri.getPath());

                String imagePath = imageFile.getAbsolutePath();
                Uri imageUri = null;
                String[] queryFilter = {MediaStore.MediaColumns._ID};

                // Looks for an existing media store row whose DATA column equals the exported
                // file's path.
                Cursor contentCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, queryFilter,
                        MediaStore.MediaColumns.DATA + "=? ",
                        new String[] { imagePath },
                        null);

                // A found row gives a content URI built from its _ID. Otherwise a new row is
                // inserted if the file is on disk. If neither applies, imageUri stays null and
                // nothing is launched.
                if (contentCursor != null && contentCursor.moveToFirst()) {
                    int id = contentCursor.getInt(contentCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if(imageFile.exists()) {
                    ContentValues values=new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, imagePath);

                    imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                // The cursor is closed on both branches before uri is replaced by the content URI.
                if (contentCursor != null) contentCursor.close();

                uri = imageUri;

				if (uri != null) {
					Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					wallpaperIntent.setDataAndType(uri, "image/*");
					wallpaperIntent.putExtra("mimeType", "image/*");
					// The grant flags let whichever app the user picks open the content URI.
					wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();
					try {
						startActivity(chooserIntent);
						return;
					} catch (ActivityNotFoundException e) {
						if (WallpaperUtils.hasAlternativeHandler()) {
							WallpaperUtils.openAlternativeHandler(this);
						} else {
							/* Use legacy wallpaper instead */
							try {
								if (photoPath != "") {
									try (InputStream is = getResources().getAssets().open(photoPath)) {
										// The flag is set before setStream so WallpaperReceiver
										// reports the WALLPAPER_CHANGED broadcast this call
										// causes. It is cleared on failure so that a later,
										// unrelated change gets no success toast.
										wallpaperPending = true;
										WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
										wallpaperManager.setStream(is);
										getActivityTitleForAnalytics();
									} catch (IOException ioe) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException e1)
							{}
						}
					}
				}
			}
		} else {
			// The direct path uses the same flag handling as the fallback above.
			String photoPath = getAssetPath(index);
			if (photoPath != "") {
				try (InputStream is = getResources().getAssets().open(photoPath)) {
					/* Flag so the receiver reports the result */
					wallpaperPending = true;
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
					wallpaperManager.setStream(is);
					getActivityTitleForAnalytics();
				} catch (IOException ioe) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Starts the detail activity, looked up by class name, with the tapped position in
	 * "index_position". CLEAR_TOP brings back an instance already in the task instead of stacking
	 * another. If the class is not found, nothing is launched.
	 */
	@Override
	public final void onPhotoSelected(int position) {
		/* Create and start detail intent */
		Intent detailIntent;
		try {
			Class c = Class.forName("com.MelmeRen.Techniques.NextDesignGeneration.Gallery210361_Content");
			detailIntent = new Intent(this, c);

			detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			detailIntent.putExtra("index_position", position);

			ActivityLauncher.start(this, detailIntent);
		} catch (ClassNotFoundException e) {

		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery210361_activity_title);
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
	public String[] getParentClassNamesArray() {

		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {

		return false;
	}

	/**
	 * Delegates to the shared static navigator with the "material" key.
	 */
	@Override
	protected boolean isParentReachable() {

		return parentNavigator.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {

		return true;
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	/**
	 * Dispatches on the group ids set in onCreateContextMenu: 1 for wallpaper and 3 for share. The
	 * item id holds the photo's position.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = item.getItemId();
		// The item id carries the adapter position. At NO_POSITION there is no photo to act on.
		if (position == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}
		switch (item.getGroupId()) {
		case 1:
			if (wallpaperEnabled) {
				// Both values are stored before any permission request, because the grant arrives
				// later in onRequestPermissionsResult, which reads pendingPosition.
				pendingRequestCode = 2;
				pendingPosition = position;

				if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					// We don't have permission yet.

					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						// Explain to the user why we need to write to the disk
						String message = getString(R.string.file_save_permission_request);

						// Only the positive button goes on to the system permission request;
						// cancel just closes the dialog.
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog, int which) {
								if (which != DialogInterface.BUTTON_POSITIVE) {
									return;
								}
								ActivityCompat.requestPermissions(Gallery210361.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											pendingRequestCode);
							}
						};

						new android.support.v7.app.AlertDialog.Builder(this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, listener)
								.setNegativeButton(android.R.string.cancel, listener)
								.create().show();
					} else {
						// Uses the same code 2 as pendingRequestCode, so the result reaches the
						// same case in onRequestPermissionsResult.
						ActivityCompat.requestPermissions(this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								2);
					}
				} else {
					// We have been granted write permission already!
					setWallpaper(pendingPosition);
				}
			}
			return true;
		case 2:
			return true;
		case 3:
			Intent shareIntent = null;
			if (shareEnabled) {
				// The stream is a content URI under the app's asset provider with the asset path
				// appended; the type is image/jpeg whatever the file's extension.
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				String photoPath = getAssetPath(position);

				if (photoPath != "") {
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri
                            .parse("content://com.MelmeRen.Techniques.NextDesignGeneration.provider.FileAssetProvider/"
                                    + photoPath));

					shareIntent = Intent.createChooser(shareIntent,
							getString(R.string.share_using));
				} else {
					shareIntent = null;
				}
			}

			// shareIntent is null when sharing is off or the photo path is empty, and the menu
			// item still counts as handled.
			if (shareIntent == null) {
				return true;
			}

			startActivity(shareIntent);
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens for the whole created
	 * lifetime of the activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		/* Set up receiver for wallpapers */
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		/* Perform initialization */
		if (columnSetting == -1) {
			// Resolved only while still -1.
			columnSetting = ColumnCountResolver.resolve(this);
		}

		setToolbarTitle(R.string.Gallery210361_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            // For a 1000x2000 display: min(333, 666) gives 333, and 1000 / 333 gives 3 columns.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / itemSize;

            // Rounds the column count up when the width is not an exact multiple: 1000 / 333.0 is
            // about 3.003, so the count becomes 4.
            if (columnCount < (double) display.getWidth() / itemSize)
            	columnCount += 1;

            // Perfect grid size to avoid irregular gaps on right screen edge
            itemSize = display.getWidth() / (columnCount);

            recyclerView.setHasFixedSize(true);

            switch(layoutType) {
                case LAYOUT_VERTICAL_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_GRID:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

			// The adapter gets the final thumbnail size and this activity as the click listener.
			adapter = new PhotoGridAdapter(this, itemSize, this);
			if (layoutType == LAYOUT_GRID)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			recyclerView.setAdapter(adapter);
		}

        // onDelayedAdLoad repeats this same call into the same container.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout, AdPlacement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adLayout, AdPlacement.CONTENT);
    }


    @Override
	public void onDestroy() {
		super.onDestroy();

		/* Destroy our receiver for wallpapers */
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// permission was granted
					setWallpaper(pendingPosition);

				}
				return;
			}

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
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
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);

	}

	/**
	 * Shows the success toast only when setWallpaper set wallpaperPending, then clears it, so each
	 * request gets at most one toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Binds each entry of the index array to a square thumbnail; the item count equals that
	 * array's length.
	 */
	public static final class PhotoGridAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		private AdHelper imageLoader = null;
		private int thumbnailSize;
		int photoListResId = R.array.Gallery210361_photo_index_files;

		String[] photoFiles;
		Resources resources;

		private ItemClickListener clickListener;

		public PhotoGridAdapter(Context context, int size, ItemClickListener clickListener) {
			inflater = LayoutInflater.from(context);
			imageLoader = AdHelper.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoListResId);
			thumbnailSize = size;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

        @Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
            if (photoHolder == null || photoHolder.thumbnail == null) return;

            String path = "Gallery210361/gallery_1005681_811309_210361/" + photoFiles[position];
            ImageLoadCallback iLoadCallback = new ImageLoadCallback(photoHolder.thumbnail, path);

            photoHolder.thumbnail.setTag(path);
            BitmapDrawable bitDraw = imageLoader.loadDrawable(path, iLoadCallback);
            if(bitDraw != null) {
                photoHolder.thumbnail.setImageDrawable(bitDraw);
                photoHolder.thumbnail.setTag(null); // Makes sure no callback is set after the image has been loaded
            }
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(v, thumbnailSize, clickListener);
		}

		/**
		 * Each holder forwards taps to the listener and builds the long-press menu for its own
		 * adapter position.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

			public PhotoViewHolder(View photoImageView, int size, ItemClickListener itemClickListener) {
				super(photoImageView);
                clickListener = itemClickListener;

                // Set onclick listener to view
                photoImageView.setOnClickListener(this);

                // The context menu listener is attached only when at least one menu action is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    photoImageView.setOnCreateContextMenuListener(this);
                }

                thumbnail = photoImageView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail to a square of the computed size, so the grid cells
                    // line up.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }

			}

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can return NO_POSITION (-1) while the item is being
                    // changed, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onPhotoSelected(position);
                }
            }

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, so onContextItemSelected knows which
                // photo to act on and can skip NO_POSITION.
                int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
}
