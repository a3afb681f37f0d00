/*
 * Drives the gallery grids under Robolectric to check their thumbnails, the binding of recycled
 * cells, the layout, taps and long presses. Each screen is started with a launcher intent, its
 * RecyclerView is found by id, and cells are read in child order. The colour checks compare what a
 * thumbnail shows with expected values within the tolerance of Screens.near. They also check that
 * bitmaps are decoded as ARGB_8888.
 */
package com.MelmeRen.Techniques.NextDesignGeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PhotoGridTest {
    private static RecyclerView startGrid(Class<? extends Activity> screen) throws InterruptedException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Screens.start(screen, launch).findViewById(R.id.recycler);
    }

    private static ImageView thumbnail(RecyclerView grid, int position) {
        // Child order is taken to match adapter position, which holds for the first cells of a
        // grid that has not scrolled.
        return grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void eachCellShowsItsPhotoDecodedWithTheGlideConfiguration() throws Exception {
        RecyclerView grid = startGrid(Gallery210362.class);
        // The expected colours of the first four photos, in grid order.
        int[] colours = {0xFFF9A825, 0xFF6A1B9A, 0xFF00838F, 0xFFEF6C00};
        for (int i = 0; i < colours.length; i++) {
            int shown = Screens.shownColour(thumbnail(grid, i));
            assertTrue(Integer.toHexString(shown), Screens.near(colours[i], shown));
            Bitmap bitmap = ((BitmapDrawable) thumbnail(grid, i).getDrawable()).getBitmap();
            assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        }
    }

    @Test
    public void aRecycledCellKeepsThePhotoItWasLastBoundTo() throws Exception {
        RecyclerView grid = startGrid(Gallery210361.class);
        // A new adapter, as the screen makes it, holds no photo yet.
        RecyclerView.Adapter adapter = new Gallery210361.PhotoGridAdapter(grid.getContext(), 80, null);
        RecyclerView.ViewHolder cell = adapter.onCreateViewHolder(grid, 0);
        RecyclerView.ViewHolder other = adapter.onCreateViewHolder(grid, 0);
        ImageView view = cell.itemView.findViewById(R.id.thumbnail);

        // Photo 1 is bound and read first, so that it is already held when the cell is later
        // rebound to it.
        adapter.onBindViewHolder(cell, 1);
        Screens.shownColour(view);
        // The cell is bound to photo 0, then recycled for photo 1 (held already) before 0 arrives.
        adapter.onBindViewHolder(cell, 0);
        // Binding another cell to photo 0 and reading it lets photo 0 arrive only after the first
        // cell has moved on to photo 1.
        adapter.onBindViewHolder(other, 0);
        adapter.onBindViewHolder(cell, 1);
        Screens.shownColour(other.itemView.findViewById(R.id.thumbnail));
        Screens.settle();

        // The cell must still show photo 1, which means the late result for photo 0 did not
        // replace it.
        assertTrue(Screens.near(0xFF2E7D32, Screens.shownColour(view)));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-xxhdpi")
    public void cellsAreSquareInTheComputedColumnsAndSpacedBy4dp() throws Exception {
        RecyclerView grid = startGrid(Gallery210361.class);
        // 1920 x 1080: a third of the shorter side is 360, 5.33 columns round up to 6 of 320.
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ImageView cell = thumbnail(grid, 0);
        // Cells are square and as wide as one column: a 1920-pixel width divided by 6 columns
        // gives 320.
        assertEquals(320, cell.getLayoutParams().width);
        assertEquals(320, cell.getLayoutParams().height);

        Rect offsets = new Rect();
        grid.getItemDecorationAt(0).getItemOffsets(offsets, grid.getChildAt(0), grid, new RecyclerView.State());
        // Each side gets half of the 4dp spacing. At xxhdpi 2dp is 6 pixels, so each pair of
        // opposite sides adds up to 12.
        assertEquals(12, offsets.left + offsets.right);
        assertEquals(12, offsets.top + offsets.bottom);
    }

    @Test
    public void tappingACellOpensThePagerAtThatPhoto() throws Exception {
        RecyclerView grid = startGrid(Gallery210362.class);
        grid.getChildAt(2).performClick();

        Intent started = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        assertEquals(Gallery210362_Content.class.getName(), started.getComponent().getClassName());
        // The tapped position travels in the index_position extra; the default of -1 would show
        // that the extra is missing.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressingACellSharesItsPhotoThroughTheProvider() throws Exception {
        RecyclerView grid = startGrid(Gallery210361.class);
        Activity activity = (Activity) grid.getContext();
        Screens.shareFromContextMenu(activity, grid.getChildAt(1));

        // The second cell's photo is shared as a provider URI built from its asset path.
        assertEquals(Uri.parse(Screens.PROVIDER + "Gallery210361/gallery_1005681_811309_210361/strike.jpg"),
                Screens.sharedPhoto(activity));
    }
}
