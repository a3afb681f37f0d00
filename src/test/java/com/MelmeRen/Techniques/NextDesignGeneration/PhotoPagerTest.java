/*
 * Exercises the photo pagers under Robolectric: where a pager opens, swiping, the captions toggle
 * and whether it survives recreation, and sharing from the toolbar and from a long press. Pages
 * are reached through the adapter's instantiateItem and read through the fragment's view. Swipes
 * are built from synthetic touch events, the scroll is stepped by hand, and the tests then wait
 * for images through Screens.awaitImages.
 */
package com.MelmeRen.Techniques.NextDesignGeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {
    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.pager);
    }

    private static View page(Activity activity, int position) {
        ViewPager pager = pager(activity);
        // The test expects instantiateItem to return the fragment already held for that position,
        // so the view it reads is the live page; the position must be one the pager currently
        // keeps.
        return ((PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    private static boolean captionShown(Activity activity, int position) {
        return page(activity, position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    /**
     * Drags the pager from right to left, as a finger does, and lets the page settle: the host
     * draws no frames, so the pager's scroll is stepped as each frame would.
     */
    private static void swipeLeft(Activity activity) throws InterruptedException {
        ViewPager pager = pager(activity);
        long down = SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2;
        // Five points run from near the right edge to near the left, a quarter of the width apart
        // and 10 ms apart in time, which makes a drag long and fast enough to turn one page.
        int[] xs = {pager.getWidth() - 10, pager.getWidth() * 3 / 4, pager.getWidth() / 2, pager.getWidth() / 4, 10};
        for (int i = 0; i < xs.length; i++) {
            // The first event is DOWN, the last is UP, and those in between are MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, xs[i], y, 0);
            pager.dispatchTouchEvent(event);
            event.recycle();
        }
        // Sixty steps of 16 ms, about one second in all, each advance the clock and apply the
        // scroller's next position, because no frames are drawn.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        Screens.awaitImages(activity);
    }

    @Test
    public void opensAtTheTappedPhotoAndSwipesToTheNext() throws Exception {
        Activity activity = Screens.openFromGrid(Gallery210361.class, Gallery210361_Content.class, 1).get();
        ViewPager pager = pager(activity);
        assertEquals(1, pager.getCurrentItem());
        // 16 is the page margin, in pixels, that the screen sets on the pager.
        assertEquals(16, pager.getPageMargin());
        View page = page(activity, 1);
        assertEquals("Strike", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A straight punch from the stance.", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        assertTrue(Screens.near(0xFF2E7D32, Screens.shownColour(page.findViewById(R.id.photo))));

        swipeLeft(activity);
        assertEquals(2, pager.getCurrentItem());
        page = page(activity, 2);
        assertEquals("Sweep", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertTrue(Screens.near(0xFF1565C0, Screens.shownColour(page.findViewById(R.id.photo))));
    }

    @Test
    public void opensAtTheFirstPhotoWithoutAnIndex() throws Exception {
        // The screen is built without an intent, so there is no index and it must fall back to
        // position 0.
        Activity activity = Robolectric.buildActivity(Gallery210362_Content.class).setup().get();
        Screens.awaitImages(activity);
        assertEquals(0, pager(activity).getCurrentItem());
    }

    @Test
    public void captionsStartHiddenAndFollowTheCaptionStateOnEveryPage() throws Exception {
        Activity activity = Screens.openFromGrid(Gallery210362.class, Gallery210362_Content.class, 1).get();
        // Captions start hidden on the current page and on the page after it.
        assertTrue(!captionShown(activity, 1) && !captionShown(activity, 2));

        // The captions item goes straight to onOptionsItemSelected without passing through the
        // toolbar menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertTrue(captionShown(activity, 0) && captionShown(activity, 1) && captionShown(activity, 2));
        swipeLeft(activity);
        swipeLeft(activity);
        // Page 3 is created only after the swipes, so it must take the current caption state
        // rather than the state from before the toggle.
        assertTrue(captionShown(activity, 3));
    }

    @Test
    public void captionStateIsKeptWhenTheScreenIsRecreated() throws Exception {
        ActivityController<Gallery210361_Content> controller =
                Screens.openFromGrid(Gallery210361.class, Gallery210361_Content.class, 0);
        Bundle saved = new Bundle();
        // Follows the system's teardown order and saves state between pause and stop, so the
        // rebuilt screen receives the bundle that a restart would give it.
        controller.pause().saveInstanceState(saved).stop().destroy();
        Activity activity = Robolectric.buildActivity(Gallery210361_Content.class, controller.getIntent()).setup(saved).get();
        Screens.awaitImages(activity);
        swipeLeft(activity);
        // Captions were never turned on, so after recreation they stay hidden, including on the
        // page the swipe brings in.
        assertTrue(!captionShown(activity, 1) && !captionShown(activity, 2));
    }

    @Test
    public void theShareActionSharesTheCurrentPhoto() throws Exception {
        Activity activity = Screens.openFromGrid(Gallery210362.class, Gallery210362_Content.class, 3).get();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The toolbar menu must have neither the captions item nor the wallpaper item, while share
        // must have an icon and be shown as an action button.
        assertNull(menu.findItem(R.id.captions));
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        MenuItem share = menu.findItem(R.id.share);
        assertNotNull(share.getIcon());
        assertTrue(((MenuItemImpl) share).requiresActionButton());

        menu.performIdentifierAction(R.id.share, 0);
        // Opened at index 3, the share action sends the provider URI of the fourth photo.
        assertEquals(Uri.parse(Screens.PROVIDER + "Gallery210362/gallery_1005681_811309_210362/throw.jpg"),
                Screens.sharedPhoto(activity));
    }

    @Test
    public void longPressingThePhotoSharesTheCurrentPhoto() throws Exception {
        Activity activity = Screens.openFromGrid(Gallery210361.class, Gallery210361_Content.class, 2).get();
        // The long press goes through the context menu that PhotoViewerFragment registers on the
        // photo.
        Screens.shareFromContextMenu(activity, page(activity, 2).findViewById(R.id.photo));
        assertEquals(Uri.parse(Screens.PROVIDER + "Gallery210361/gallery_1005681_811309_210361/sweep.jpg"),
                Screens.sharedPhoto(activity));
    }
}
