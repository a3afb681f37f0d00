/*
 * A RecyclerView whose three constructors only pass through to the base class. Its one change is
 * that leaving the window swaps the adapter out.
 */
package com.MelmeRen.Techniques.NextDesignGeneration;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
                super(context);
            }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
                super(context, attrs);
            }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
            }

    @Override
    protected void onDetachedFromWindow() {
                // The base cleanup runs first. swapAdapter(null, true) then drops the adapter and
                // recycles the current item views, so a reattached list shows nothing until an
                // adapter is set again.
                super.onDetachedFromWindow();
                // Detach the adapter from the view
                swapAdapter(null, true);
            }
}
