/*
 * Finds the app's launcher activities through the package manager and starts each one under
 * Robolectric with the intent a launcher sends. It then checks each screen's toolbar title and
 * thumbnail count against resources named after the activity's simple class name. Because those
 * names are built from the class name, renaming a screen class also means renaming its
 * _activity_title string and its _photo_index_files array.
 */
package com.MelmeRen.Techniques.NextDesignGeneration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts each launcher entry of the manifest through its MAIN/LAUNCHER intent, as a device's
 * launcher does, and prints its title and how many thumbnails its grid shows. The README's start
 * command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void bothLauncherScreensStartAndShowTheirGrids() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> entries = context.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly two launcher entries are expected, so adding or removing one in the manifest
        // changes this count.
        assertEquals(2, entries.size());

        for (ResolveInfo entry : entries) {
            Intent intent = new Intent(launcher).setClassName(context, entry.activityInfo.name);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(entry.activityInfo.name);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Runs the tasks queued on the main looper, so posted work is done before any views
            // are read.
            shadowOf(Looper.getMainLooper()).idle();

            CharSequence title = ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
            RecyclerView grid = activity.findViewById(R.id.recycler);
            String prefix = screen.getSimpleName();
            int photos = activity.getResources().getStringArray(
                    activity.getResources().getIdentifier(prefix + "_photo_index_files", "array",
                            context.getPackageName())).length;
            System.out.println(prefix + ": \"" + title + "\", " + grid.getChildCount() + " thumbnails");

            assertEquals(activity.getString(activity.getResources().getIdentifier(
                    prefix + "_activity_title", "string", context.getPackageName())), title.toString());
            // The grid lays out only the cells that fit, so this equality also requires that every
            // photo's cell fits on the test screen.
            assertEquals(photos, grid.getChildCount());
        }
    }
}
