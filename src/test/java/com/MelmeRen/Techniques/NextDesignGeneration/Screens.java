package com.MelmeRen.Techniques.NextDesignGeneration;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Helpers for the screen tests: waiting for Glide, which decodes on its own threads and keeps one
 * instance across tests.
 */
final class Screens {
    private Screens() {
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
