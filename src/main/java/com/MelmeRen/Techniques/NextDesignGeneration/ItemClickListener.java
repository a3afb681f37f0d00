package com.MelmeRen.Techniques.NextDesignGeneration;

/** Told when a photo of a grid is tapped. */
public interface ItemClickListener {
    void onPhotoSelected(int position);
}
