package com.MelmeRen.Techniques.NextDesignGeneration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers for the screen tests: waiting for Glide, which decodes on its own threads and keeps one
 * instance across tests.
 */
final class Screens {
    /** The start of every photo URI that the app's FileAssetProvider serves. */
    static final String PROVIDER = "content://com.MelmeRen.Techniques.NextDesignGeneration.provider.FileAssetProvider/";

    private Screens() {
    }

    /** Starts the screen with the intent and waits until its images are shown. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        awaitImages(activity);
        return activity;
    }

    /** Runs the main looper until the view shows a bitmap, and returns its top-left colour. */
    static int shownColour(ImageView view) throws InterruptedException {
        for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(0, 0) | 0xFF000000;
    }

    /** Opens the pager as the grid does when its cell at the position is tapped. */
    static <T extends Activity> ActivityController<T> openFromGrid(
            Class<? extends Activity> grid, Class<T> pager, int position) throws InterruptedException {
        Activity gridScreen = start(grid, new Intent(Intent.ACTION_MAIN));
        ((RecyclerView) gridScreen.findViewById(R.id.recycler)).getChildAt(position).performClick();
        Intent open = shadowOf(gridScreen).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(pager, open).setup();
        awaitImages(controller.get());
        return controller;
    }

    /**
     * Runs the main looper until no image view of the screen waits for a load (its tag, the path
     * it waits for, is cleared when the image arrives), so that no load outlives the test.
     */
    static void awaitImages(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500 && waiting(activity.getWindow().getDecorView()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static boolean waiting(View view) {
        if (view instanceof ImageView && view.getTag() instanceof String) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (waiting(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper for a while, so that loads under way can finish. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Checks that the screen last started a share chooser titled share_using around an
     * ACTION_SEND of type image/jpeg, and returns the photo it shares.
     */
    static Uri sharedPhoto(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        return share.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Long-presses the view and picks the only item of the context menu, which must be Share. */
    static void shareFromContextMenu(Activity activity, View view) {
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals(1, items.getCount());
        assertEquals(activity.getString(R.string.photo_context_menu_share), ((MenuItem) items.getItem(0)).getTitle());
        shadowOf(menu).clickOnItem(0);
    }

    /** True when the two colours differ by at most a few steps in each channel (JPEG rounding). */
    static boolean near(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }
}
