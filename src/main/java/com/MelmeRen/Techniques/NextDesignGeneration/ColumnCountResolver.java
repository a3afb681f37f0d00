package com.MelmeRen.Techniques.NextDesignGeneration;

import android.content.Context;
import android.util.DisplayMetrics;

/** Works out how many columns of thumbnails fit across the screen. */
public final class ColumnCountResolver {
    private ColumnCountResolver() {
    }

    /** Cells are a third of the shorter side; the count is rounded up to fill the width. */
    public static int resolve(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int cellSize = Math.min(metrics.widthPixels, metrics.heightPixels) / 3;
        return (metrics.widthPixels + cellSize - 1) / cellSize;
    }
}
