/*
 * Tests, under Robolectric, the content provider reached at Screens.PROVIDER that serves asset
 * photos to other apps. Every call goes through the application's ContentResolver, so the provider
 * is reached by URI as a receiving app would reach it. Expected bytes are read straight from the
 * AssetManager for comparison. One URI names a real asset and one names none, which covers the
 * metadata query, both ways of opening a descriptor and the failure path.
 */
package com.MelmeRen.Techniques.NextDesignGeneration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/** Reads shared photos through a ContentResolver, as the app that receives a share does. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String ASSET = "Gallery210362/gallery_1005681_811309_210362/kick.jpg";
    /**
     * The shared URI is the provider prefix followed by the asset's path inside the assets folder.
     */
    private static final Uri SHARED = Uri.parse(Screens.PROVIDER + ASSET);
    private static final Uri MISSING = Uri.parse(Screens.PROVIDER + "Gallery210362/none.jpg");

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Drains the stream into a byte array, 4096 bytes at a time, until read returns -1, then
     * closes the stream.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void queryDescribesTheSharedPhoto() throws Exception {
        byte[] asset = read(RuntimeEnvironment.getApplication().getAssets().open(ASSET));
        try (Cursor cursor = resolver().query(SHARED, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("kick.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The reported size must equal the number of bytes read directly from the asset.
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            // The DATA column holds only the file name, not a path.
            assertEquals("kick.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
    }

    @Test
    public void bothOpensGiveThePhotosBytes() throws Exception {
        byte[] asset = read(RuntimeEnvironment.getApplication().getAssets().open(ASSET));
        try (AssetFileDescriptor afd = resolver().openAssetFileDescriptor(SHARED, "r")) {
            // The bytes read are cut to the descriptor's declared length before they are compared
            // with the asset.
            assertArrayEquals(asset, Arrays.copyOf(read(afd.createInputStream()), (int) afd.getLength()));
        }
        try (AssetFileDescriptor afd = resolver().openTypedAssetFileDescriptor(SHARED, "image/*", null)) {
            assertArrayEquals(asset, Arrays.copyOf(read(afd.createInputStream()), (int) afd.getLength()));
        }
    }

    @Test
    public void aUriThatNamesNoAssetFailsAndIsQueriedWithoutASize() throws Exception {
        // The expected message is the app's unable_to_open_file string, formatted with the missing
        // URI.
        String message = RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, MISSING);
        try {
            resolver().openAssetFileDescriptor(MISSING, "r");
            // This line is reached only when no exception was thrown, and that fails the test.
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(message, e.getMessage());
        }
        try {
            resolver().openTypedAssetFileDescriptor(MISSING, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(message, e.getMessage());
        }
        try (Cursor cursor = resolver().query(MISSING, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            // For a missing asset the cursor still has one row, but it has no SIZE column, so
            // getColumnIndex returns -1.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            assertTrue(cursor.moveToFirst());
            assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
    }
}
