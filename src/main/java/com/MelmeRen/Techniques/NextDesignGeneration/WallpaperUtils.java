package com.MelmeRen.Techniques.NextDesignGeneration;

import android.app.Activity;
import android.content.Intent;

/** Where a photo can be handed to be set as wallpaper. */
public final class WallpaperUtils {
    private WallpaperUtils() {
    }

    /** The system "Set as" chooser (ACTION_ATTACH_DATA) is part of every supported platform. */
    public static boolean isChooserAvailable() {
        return true;
    }

    /** The app brings no handler of its own to fall back on. */
    public static boolean hasAlternativeHandler() {
        return false;
    }

    /** Opens the platform's wallpaper picker. */
    public static void openAlternativeHandler(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
