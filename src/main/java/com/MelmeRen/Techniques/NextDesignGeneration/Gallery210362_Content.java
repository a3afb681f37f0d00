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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

// Class for presenting a photo gallery artifact.
public class Gallery210362_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
	// Adapter for providing views describing each photo.
	PhotoPagerAdapter photoAdapter;

	// Pager for navigating between different photos.
	PhotoViewPager photoPager;
	
	int currentIndex = -1;
	
	// Request code used when asking for permission to write to storage.
	private int permissionRequestCode;
	
	/**
	 * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
	 */
	private boolean usePositionExtra = true;
	
	/**
	 * With wallpaper disabled, both menus drop the wallpaper item and setPhotoAsWallpaper does
	 * nothing.
	 */
	private boolean wallpaperEnabled = false;	
	private boolean shareEnabled = true;
	/**
	 * Also decides whether the captions toggle stays in the options menu.
	 */
	private boolean captionsDefault = false;
	
	// Broadcast receiver for determining when wallpaper has completed setting.
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set only just before this activity changes the wallpaper itself, so the receiver toasts only
	 * for those changes. It is cleared on failure or once the toast shows.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Overwritten in onCreate and onRestoreInstanceState from saved state when there is any.
	 */
	private boolean captionsVisible = captionsDefault;
	
	// Mechanism for obtaining callbacks about various parent navigation tasks.
	private static AndromoActivity.ParentNavigator parentNavigator = new AndromoActivity.ParentNavigator();

	// Loads the photos for the page fragments.
	private AdHelper imageLoader = null;

	// Copies the photo at |position| into the public pictures folder and returns its file Uri, or null if the
	// photo path isn't valid or the copy failed.
	private Uri savePhoto(int position, boolean asWallpaper)
	{
		String photoPath = getPhotoPath(position);
		File outputFile = null;

		// An empty path means an out-of-range index or a blank entry, and the method then returns
		// null.
		if (!"".equals(photoPath))
		{
			Uri photoUri = Uri.parse(photoPath);
			if (photoUri != null)
			{
				String fileName = photoUri.getLastPathSegment();
				// The extension keeps its dot and is taken from the last one, e.g. "a.b.jpg" gives
				// ".jpg".
				String extension = fileName.substring(fileName.lastIndexOf("."));

				// Wallpaper copies always get the base name "wallpaper", so repeated saves become
				// wallpaper.jpg, wallpaper1.jpg and so on.
				if (asWallpaper)
				{
					if (fileName != null && !"".equals(fileName))
					{
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
					else
					{
						fileName = "wallpaper";
						extension = ".jpg";
					}
				}
				else if (fileName == null || "".equals(fileName))
				{
					fileName = "image";
					extension = ".jpg";
				}

				File directory;
				// getExternalStoragePublicDirectory exists from API 8; older versions build the
				// Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Pencak Silat Techniques");
				}
				else
				{
					directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
							+ File.separator + "Pencak Silat Techniques");
				}

				if (!directory.exists())
				{
					// The mkdirs result is not checked; if the folder can't be made, the copy
					// below throws IOException.
					directory.mkdirs();
				}

				String outputPath = directory.getAbsolutePath();
				if (outputPath != null)
				{
					outputPath = getUniqueFilePath(outputPath, fileName, extension);
				}

				Uri outputUri;
				if (outputPath != null)
				{
					outputUri = Uri.parse(outputPath);
					if (outputUri != null)
					{
						outputFile = new File(outputUri.getPath());
					}
				}
				else
				{
					outputUri = null;
				}

				if (outputFile != null)
				{
					try
					{
						// openFd only works for assets stored uncompressed in the APK; otherwise
						// it throws and the catch below runs.
						copyAsset(getResources().getAssets().openFd(photoPath), outputFile);

						// Let the media scanner know about the new file.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
						return outputUri;
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// A failed copy gives null, as an invalid photo path does.
						return null;
					}
				}

				return outputUri;
			}
		}

		return null;
	}

	// Returns a "file://" path in |directory| for a file that doesn't exist yet, appending a number to
	// |baseName| when needed.
	private static String getUniqueFilePath(String directory, String baseName, String extension)
	{
		// Example: with photo.jpg and photo1.jpg present, the result ends in photo2.jpg.
		String fileName = baseName + extension;
		File file = new File(directory, fileName);
		int suffix = 0;

		while (file.exists())
		{
			suffix++;
			fileName = baseName + suffix + extension;
			file = new File(directory, fileName);
		}

		// Returns a file Uri string, not a plain path.
		return "file://" + directory + File.separator + fileName;
	}

	// Asks for permission to write to storage if needed, otherwise sets the current photo as wallpaper.
	private void checkPermissionAndSave()
	{
		// Must match case 2 in onRequestPermissionsResult, which resumes the wallpaper flow after
		// the grant.
		permissionRequestCode = 2;

		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED)
		{
			// True after an earlier denial. The request is repeated only when the user picks the
			// positive button.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{
					@Override
					public final void onClick(DialogInterface dialog, int which)
					{
						if (which != DialogInterface.BUTTON_POSITIVE)
						{
							return;
						}
						ActivityCompat.requestPermissions(Gallery210362_Content.this,
								new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
					}
				};
				new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
				return;
			}

			// Uses the same code 2 as permissionRequestCode.
			ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			return;
		}

		// Permission is already held, so go straight on with the current page.
		setPhotoAsWallpaper(photoPager.getCurrentItem());
	}

	// Copies the contents of the asset described by |descriptor| into |destination|.
	private static void copyAsset(AssetFileDescriptor descriptor, File destination) throws IOException
	{
		InputStream input = null;
		OutputStream output = null;

		try
		{
			byte[] buffer = new byte[8192];
			input = new BufferedInputStream(descriptor.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(destination));

			int read;
			// read returns -1 at the end. Only the bytes actually read are written, since the last
			// chunk is usually short.
			while ((read = input.read(buffer)) != -1)
			{
				output.write(buffer, 0, read);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Logged and rethrown so the caller still sees the failure.
			throw e;
		}
		finally
		{
			try
			{
				if (input != null)
				{
					input.close();
				}
				if (output != null)
				{
					// Closing the buffered stream flushes its last bytes; a failure there is
					// rethrown too.
					output.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	// Returns the Intent to use for sharing.  |position| is the 0-based index of the current photo, used
	// for determining the photo to share.
	private Intent createShareIntent(int position)
	{
		Intent resultSoFar = null;

		if (shareEnabled)
		{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			
			// Share the content with any application that accepts images.
			shareIntent.setType("image/jpeg");
			
			// If the photo path is valid, include an extra pointing to it.
			String imagePath = getPhotoPath(position);
			if (!"".equals(imagePath))
			{
				// The stream points into the app's asset provider with the asset path appended,
				// e.g. ".../FileAssetProvider/Gallery210362/.../photo.jpg".
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("content://com.MelmeRen.Techniques.NextDesignGeneration.provider.FileAssetProvider/"
						+ imagePath));
			}
			else
			{
				// No intent is built for a blank or out-of-range photo, so the method returns
				// null.
				shareIntent = null;
			}
			
			resultSoFar = shareIntent;
		}
		
		// If the intent can be used, create the "chooser" intent to present a menu of possible applications
		// to perform the sharing operation.  If sharing isn't enabled, resultSoFar will still be null here
		// and won't be modified.
		if (resultSoFar != null)
		{
			resultSoFar = Intent.createChooser(resultSoFar, getString(R.string.share_using));
		}
		return resultSoFar;		
	}
	
	// Returns the asset path of the specified photo, or "" if the photo index isn't valid or the
	// photo path is blank.
	private String getPhotoPath(int position)
	{
		String photoPath = "";		
		// Read on every call; position must index this array.
		String[] photos = getResources().getStringArray(R.array.Gallery210362_photo_files);
		
		if (position >= 0 && position < photos.length)
		{
			photoPath = photos[position];
			if (!"".equals(photoPath))
			{
				// Blank entries stay "" so callers treat them as missing.
				photoPath = "Gallery210362/gallery_1005681_811309_210362/" + photoPath;
			}
		}
		
		return photoPath;
	}

	// Sets the photo at |position| as the wallpaper, either directly or through the "set as" chooser.
	private void setPhotoAsWallpaper(int position)
	{
		if (wallpaperEnabled)
		{
			// Before API 9, when the "set as" chooser can't be used, the asset stream goes
			// straight to WallpaperManager.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperUtils.isChooserAvailable())
			{
				String photoPath = getPhotoPath(position);
				if (!"".equals(photoPath))
				{
					try (InputStream stream = getResources().getAssets().open(photoPath))
					{
						// Set before setStream so the WALLPAPER_CHANGED broadcast this causes
						// shows the success toast.
						wallpaperPending = true;
						WallpaperManager.getInstance(this).setStream(stream);
						getActivityTitleForAnalytics();
						return;
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
				}
				return;
			}

			String photoPath = getPhotoPath(position);
			if (!"".equals(photoPath))
			{
				// wallpaperEnabled is true here, so the copy is saved under the "wallpaper"
				// base name.
				Uri savedUri = savePhoto(position, wallpaperEnabled);
				if (savedUri == null)
				{
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				File savedFile = new File(savedUri.getPath());
				String absolutePath = savedFile.getAbsolutePath();

				// Look up the saved photo in the media store, adding it if it isn't there yet.
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { "_id" }, "_data=? ", new String[] { absolutePath }, null);
				Uri contentUri;
				// A media store row with the same _data path is reused, e.g. id 42 gives
				// ".../images/media/42".
				if (cursor != null && cursor.moveToFirst())
				{
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				}
				else if (savedFile.exists())
				{
					ContentValues values = new ContentValues();
					values.put("_data", absolutePath);
					contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				else
				{
					contentUri = null;
				}
				if (cursor != null)
				{
					cursor.close();
				}

				if (contentUri != null)
				{
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(contentUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// Lets the chosen app read and write the content Uri through a temporary
					// grant.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();

					try
					{
						startActivity(chooser);
						return;
					}
					catch (ActivityNotFoundException e)
					{
						// A fallback handler takes priority over setting the wallpaper
						// directly.
						if (WallpaperUtils.hasAlternativeHandler())
						{
							WallpaperUtils.openAlternativeHandler(this);
							return;
						}

						// No chooser available, so set the wallpaper directly.
						try
						{
							if (!"".equals(photoPath))
							{
								try (InputStream stream = getResources().getAssets().open(photoPath))
								{
									wallpaperPending = true;
									WallpaperManager.getInstance(this).setStream(stream);
									getActivityTitleForAnalytics();
									return;
								}
								catch (IOException ioException)
								{
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									return;
								}
							}
							return;
						}
						catch (NullPointerException nullPointerException)
						{
							return;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Applies caption visibility to the page at |position|. Out-of-range positions are ignored, so
	 * callers may pass position + 1 on the last page. instantiateItem returns the existing
	 * fragment or builds one through getItem.
	 */
	private void applyCaptionState(int position, boolean useCaptions, boolean animateCaptions)
	{
		if (position < 0 || position >= photoAdapter.getCount())
		{
			return;
		}
		
		PhotoViewerFragment fragment = (PhotoViewerFragment)photoAdapter.instantiateItem(photoPager, position);
		if (fragment != null)
		{
			fragment.setCaptionsVisible(useCaptions, animateCaptions);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery210362_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override
	protected int getDetailOverridesResId()
	{
		int overridesResId = super.getDetailOverridesResId();
		
		// Unpinned detail styles are swapped for their pinned counterparts; any other style is
		// kept.
		if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage)
		{
			overridesResId = R.style.DetailOverrides_PinnedNoImage;
		}
		
		return overridesResId;
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected boolean isParentReachable()
	{
		return parentNavigator.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		int position = photoPager.getCurrentItem();
		
		if (position != -1)
		{
			// Group ids 1 and 3 match those added in onCreateContextMenu; group 2 is consumed with
			// no action.
			switch (item.getGroupId())
			{
			case 1:  // Set as wallpaper
				if (wallpaperEnabled)
				{
					checkPermissionAndSave();
				}
				return true;

			case 2:
				return true;
				
			case 3:  // Share
				if (shareEnabled)
				{
					Intent intent = createShareIntent(position);
					if (intent != null)
					{
						startActivity(intent);
					}
				}
				return true;
			}
		}
		
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Set up the toolbar title.
		setToolbarTitle(R.string.Gallery210362_activity_title);
		
		// Retrieve captions visibility state if it's available.
		captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", 
				true) : captionsDefault;

		// Initialize the image loader.
		imageLoader = AdHelper.getInstance(this);

		// Configure broadcast filters.
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
		// registered throws.
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		
		// Set up the adapter for providing photo resources.
		photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		
		photoPager = findViewById(R.id.pager);
        
        // Add a page margin to use for the divider.
		int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().
				getDisplayMetrics());
		// 16dp in pixels, e.g. 32 px at density 2.0.
		photoPager.setPageMargin(pageMargin);

		// The adapter has to be in place before setCurrentItem below, which does nothing on a
		// pager without one.
		photoPager.setAdapter(photoAdapter);
		photoPager.setOnPageChangeListener(this);
		
		if (usePositionExtra)
		{
			// If there is an intent extra indicating the initial page to display, set it, but don't
			// animate that scroll operation.
			Bundle extras = getIntent().getExtras();
			int position = extras != null ? extras.getInt("index_position", -1) : -1;
			// A missing extra gives -1 and leaves the pager on the first page.
			if (position != -1)
			{
				photoPager.setCurrentItem(position, false);
			}
		}

		LinearLayout container = findViewById(R.id.contentAdLayout);
        
        // Load the ad for this page.
		AdLoader.load(this, container, AdPlacement.CONTENT);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		if (wallpaperEnabled)
		{
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		
		if (shareEnabled)
		{
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		// If captions are disabled, remove the options menu item used to toggle them.
		if (menu != null)
		{
			// The captions toggle is kept only when captions are on by default.
			if (!captionsDefault)
			{
				menu.removeItem(R.id.captions);
			}
			
			if (!wallpaperEnabled)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		
		if (shareEnabled)
		{
			// The share item is added in code with an icon so it always shows in the toolbar.
			MenuItem shareItem = menu.add(android.view.Menu.NONE, R.id.share, android.view.Menu.NONE, 
					R.string.options_menu_share);
			if (shareItem != null)
			{
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		// Try again to load the ad.
		LinearLayout container = findViewById(R.id.contentAdLayout);
		AdLoader.load(this, container, AdPlacement.CONTENT);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean wasHandled = false;
		int itemId = item.getItemId();
		
		switch (itemId)
		{
		case R.id.captions:
			// Show or hide captions.
			captionsVisible = !captionsVisible;
			int currentPosition = photoPager.getCurrentItem();
			// The current page animates, while other cached pages change instantly below. Pages
			// not yet created pick up captionsVisible when getItem builds them.
			applyCaptionState(currentPosition, captionsVisible, true);
			
			// Update the caption state of the other cached fragments without animation.
			for (int i = 0; i < photoAdapter.getCount(); i++)
			{
				Fragment cachedFragment = null;
				// Entries may be cleared by destroyItem or by garbage collection; null fragments
				// are skipped.
				WeakReference<Fragment> fragmentReference = photoAdapter.fragmentCache.get(i);
				if (fragmentReference != null)
				{
					cachedFragment = fragmentReference.get();
				}
				PhotoViewerFragment fragment = (PhotoViewerFragment)cachedFragment;
				if (i != currentPosition && fragment != null)
				{
					fragment.setCaptionsVisible(captionsVisible, false);
				}
			}
			wasHandled = true;
			break;

		case R.id.share:
			Intent shareIntent = createShareIntent(photoPager.getCurrentItem());
			if (shareIntent != null)
			{
				startActivity(shareIntent);
			}
			wasHandled = true;
			break;
			
		case R.id.set_as_wallpaper:
			checkPermissionAndSave();
			wasHandled = true;
			break;
			
		default:
			wasHandled = super.onOptionsItemSelected(item);
			break;
		}
		
		return wasHandled;
	}

	@Override
	protected void onPause()
	{
		super.onPause();

	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
		case 2:  // Write to storage
			// grantResults is empty when the request was interrupted, so its length is checked
			// first.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				setPhotoAsWallpaper(photoPager.getCurrentItem());
			}
			break;
			
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// No-op
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Both this page and the next one get the caption state; position + 1 past the end is
		// ignored by applyCaptionState.
		applyCaptionState(position, captionsVisible, false);
		applyCaptionState(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position)
	{
		// Clear the pager's pending scroll interruption now that a page is selected.
		photoPager.scrollInterruption = null;

		// Update the caption state for the newly selected photo.
		applyCaptionState(position, captionsVisible, false);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
        // Restore the state of captions visibility.
        if (savedInstanceState != null)
        {
        	// Defaults to true when the key is missing, unlike a fresh start, which uses
        	// captionsDefault.
        	captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

        // Uses the same "CaptionState" key that onCreate and onRestoreInstanceState read.
        if (outState != null)
        {
        	// Preserve the captions visibility state.
        	outState.putBoolean("CaptionState", captionsVisible);
        }
	}

	@Override
	protected void onStart()
	{
		super.onStart();

	}

	@Override
	protected void onStop()
	{
		super.onStop();

	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	// Adapter for providing fragments for each photo.
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		// Cached fragments based on their position.
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// Only the weak reference is cleared. The map entry for that position remains and is
			// replaced on the next instantiateItem.
			super.destroyItem(container, position, object);

			// If we removed a cached fragment, clear its weak reference.
			WeakReference<Fragment> fragmentReference = fragmentCache.get(position);
			if (fragmentReference != null)
			{
				fragmentReference.clear();
			}
		}

		@Override
		public int getCount() 
		{
			// The titles and captions arrays are indexed by the same position in getItem, so they
			// need at least this many entries.
			return getResources().getStringArray(R.array.Gallery210362_photo_files).length;
		}
		
		@Override
		public Fragment getItem(int position) 
		{
			Fragment fragContent = null;

			Resources res = getResources();
			if (res != null)
			{
				String[] photoFiles = res.getStringArray(R.array.Gallery210362_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery210362_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery210362_photo_captions);
				
				if (photoFiles != null && photoTitles != null && photoCaptions != null)
				{
					fragContent = PhotoViewerFragment.newInstance("Gallery210362/gallery_1005681_811309_210362/" + photoFiles[position], 
							photoTitles[position], photoCaptions[position], captionsVisible, imageLoader);
				}
			}
			
			return fragContent;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			Fragment fragment = (PhotoViewerFragment)super.instantiateItem(container, position);
			if (fragment != null)
			{
				// Cache each freshly-instantiated fragment.
				WeakReference<Fragment> fragmentReference = fragmentCache.get(position);
				if (fragmentReference != null)
				{
					fragmentReference.clear();
				}
				// One weak entry per position, so the cache never keeps a fragment alive.
				fragmentCache.put(position, new WeakReference<Fragment>(fragment));
			}
			
			return fragment;
		}
	}

	// Broadcast receiver class for detecting when setting a wallpaper has completed.
	private final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Notify the user if the wallpaper change was started from this activity.
			if (wallpaperPending)
			{
				// Fires for any wallpaper change while pending, including one not made here.
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				
				// Cleared so that one wallpaper set produces one toast.
				wallpaperPending = false;
			}
		}
	}
}
