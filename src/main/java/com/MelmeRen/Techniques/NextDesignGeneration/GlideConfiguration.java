/*
 * Sets Glide's options when Glide applies this module: decoded images prefer 32-bit ARGB, and no
 * extra components are registered.
 */
package com.MelmeRen.Techniques.NextDesignGeneration;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
    @Override
    public void applyOptions(Context context, GlideBuilder builder)
    {
        // Each pixel then takes four bytes, twice the memory of RGB_565.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide)
    {
    }
}
