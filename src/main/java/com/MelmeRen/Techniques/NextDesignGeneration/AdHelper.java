package com.MelmeRen.Techniques.NextDesignGeneration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the photos from the assets through Glide (so GlideConfiguration applies) and keeps the
 * drawables it loaded. Each screen gets its own loader, so its drawables live as long as the screen.
 */
public class AdHelper {
    private final Context context;
    private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();

    private AdHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AdHelper getInstance(Context context) {
        return new AdHelper(context);
    }

    /**
     * Returns the drawable of the asset if it is already loaded; otherwise starts loading it, hands
     * it to the callback when it is there, and returns null.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable != null) {
            return drawable;
        }
        Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap()
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
                        drawables.put(assetPath, loaded);
                        callback.onImageLoaded(loaded);
                    }
                });
        return null;
    }
}
