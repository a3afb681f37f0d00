package com.MelmeRen.Techniques.NextDesignGeneration;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule
{
    @Override
    public void a(GlideBuilder builder)
    {
        // Decodes images as ARGB_8888, keeping alpha and full color depth.
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
