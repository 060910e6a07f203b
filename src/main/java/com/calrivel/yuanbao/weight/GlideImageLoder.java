/*
 * Bridges the banner library's image loader to Glide, loading each slide's path into its
 * ImageView.
 */
package com.calrivel.yuanbao.weight;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

import java.util.Objects;

/**
 * Loads banner images with Glide.
 */
public class GlideImageLoder extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // A null context throws NullPointerException here rather than inside Glide.
        Glide.with(Objects.requireNonNull(context)).load(path).into(imageView);
    }
}
