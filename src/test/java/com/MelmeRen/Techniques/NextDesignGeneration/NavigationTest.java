/*
 * Checks Up and Back on the gallery grids and their pagers under Robolectric, using the toolbar's
 * own Up button rather than direct calls. The helpers read the action bar's display options and
 * click the toolbar's navigation button. The tests then check whether the screen is finishing and
 * which activity, if any, it started next.
 */
package com.MelmeRen.Techniques.NextDesignGeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private static boolean showsUp(AppCompatActivity activity) {
        // Up counts as shown when the DISPLAY_HOME_AS_UP bit is set in the action bar's display
        // options.
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /** Taps the toolbar's Up button. */
    private static void pressUp(AppCompatActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The Up control is taken to be a toolbar ImageButton that has a content description,
            // and every such button is clicked.
            if (child instanceof ImageButton && child.getContentDescription() != null) {
                child.performClick();
            }
        }
        // Idling the main looper lets the work triggered by the click finish before the test
        // checks any state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void upAndBackOnAPagerReturnToItsGrid() throws Exception {
        AppCompatActivity pager = Screens.openFromGrid(Gallery210362.class, Gallery210362_Content.class, 0).get();
        assertEquals(pager.getString(R.string.Gallery210362_activity_title),
                ((Toolbar) pager.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(showsUp(pager));
        pressUp(pager);
        assertTrue(pager.isFinishing());
        // Up on a pager only finishes it and starts nothing, so the grid underneath comes back.
        assertNull(shadowOf(pager).getNextStartedActivity());

        pager = Screens.openFromGrid(Gallery210361.class, Gallery210361_Content.class, 0).get();
        pager.onBackPressed();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void upOnTheSecondGalleryOpensTheHomeGallery() throws Exception {
        AppCompatActivity grid = Screens.start(Gallery210362.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(showsUp(grid));
        pressUp(grid);
        Intent home = shadowOf(grid).getNextStartedActivity();
        // Up on this grid must start the Gallery210361 activity.
        assertEquals(Gallery210361.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void theHomeGalleryShowsNoUp() throws Exception {
        assertFalse(showsUp(Screens.start(Gallery210361.class, new Intent(Intent.ACTION_MAIN))));
    }

    @Test
    public void pagersTakeThePinnedDetailStyle() throws Exception {
        for (AppCompatActivity pager : new AppCompatActivity[] {
                Screens.openFromGrid(Gallery210361.class, Gallery210361_Content.class, 0).get(),
                Screens.openFromGrid(Gallery210362.class, Gallery210362_Content.class, 0).get()}) {
            TypedValue background = new TypedValue();
            pager.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
            // Both pagers must resolve windowBackground to this value, which comes from the detail
            // style they apply over their theme.
            assertEquals(0xFF000000, background.data);
        }
    }
}
