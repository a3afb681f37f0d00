/*
 * Content provider that serves files from the app's assets, where the URI path after its leading
 * slash names the asset. onCreate caches the AssetManager that the open and query methods read
 * from, so it must run before them. Opening returns an asset file descriptor and turns any
 * IOException into a FileNotFoundException with a localized message. Query returns one metadata
 * row whose columns depend on whether the asset's length could be read. Insert, update and delete
 * change nothing, and getType reports image/jpeg for every URI.
 */
package com.MelmeRen.Techniques.NextDesignGeneration;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

//This class provides access to file assets.
//Warning: This class must be registered in the manifest before it can be used.

public class FileAssetProvider extends ContentProvider {
    /** Asset manager */
    private AssetManager assets;

    /** Builds an error message */
    private static String buildErrorMessage(Uri uri) {
        // The URI is passed as the format argument of the unable_to_open_file string resource, so
        // the message names the URI that failed.
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /** {@inheritDoc} */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public String getType(Uri uri) {
        // The type is fixed regardless of URI and matches the MIME type that query reports.
        return "image/jpeg";
    }

    /** {@inheritDoc} */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreate() {
        // The manager is cached once here, and the open and query methods rely on it being set.
        // Returning true tells the platform the provider loaded.
        assets = getContext().getAssets();
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // For a URI whose path is /photos/a.jpg this gives photos/a.jpg, the asset-relative name
        // that openFd expects.
        String filename = uri.getPath().substring(1); //remove the leading slash
        if (filename == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            // openFd works only on assets stored uncompressed in the package. A compressed or
            // absent asset raises an IOException, which is reported as a FileNotFoundException.
            return assets.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    /** {@inheritDoc} */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Reading goes through the asset overrides above, which do not call this method.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        // This behaves the same as openAssetFile. The MIME filter and the options are not checked.
        String filename = uri.getPath().substring(1); //remove the leading slash
        if (filename == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return assets.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    /** {@inheritDoc} */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The projection, selection and sort order are not read. The row always describes the
        // asset named by the path.
        String filename = uri.getPath().substring(1); //remove the leading slash
        // This stays 0 when the asset cannot be opened, and 0 then stands for an unknown size.
        long longLength = 0;
        if (filename != null) {
            try {
                AssetFileDescriptor afd = assets.openFd(filename);
                if (afd != null) {
                    longLength = afd.getLength();
                    try {
                        // Only the length is needed, so the descriptor is closed at once. Close
                        // errors are ignored because the size is already in hand.
                        afd.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            } catch (IOException e) {
                // ignore
            }
        }
        String[] cols;
        // The SIZE column is dropped rather than reporting 0 for an asset that could not be
        // measured.
        if (longLength == 0) {
            cols = new String[] {
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.DATA };
        } else {
            cols = new String[] {
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.DATA };
        }

        MatrixCursor cursor = new MatrixCursor(cols);
        Object[] data;
        // The values follow the column order chosen above. The name and the DATA column both hold
        // the last path segment, for example a.jpg for /photos/a.jpg.
        if (longLength == 0) {
            data = new Object[] {
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment() };
        } else {
            data = new Object[] {
                    uri.getLastPathSegment(),
                    Long.valueOf(longLength),
                    "image/jpeg",
                    uri.getLastPathSegment() };
        }
        // The cursor always has exactly one row, even when the asset does not exist.
        cursor.addRow(data);

        return cursor;
    }

    /** {@inheritDoc} */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // No rows change, so 0 is reported, as in delete.
        return 0;
    }
}
