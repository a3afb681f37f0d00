package com.MelmeRen.Techniques.NextDesignGeneration;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The pager of the photo screens. */
public class PhotoViewPager extends ViewPager {
    /** A pending interruption of the current scroll; the screens clear it once a page is selected. */
    Object scrollInterruption;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
