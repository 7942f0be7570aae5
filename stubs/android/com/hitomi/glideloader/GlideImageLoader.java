// Stand-in for the Transferee image previewer, which no registry serves here: see the README.
package com.hitomi.glideloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Stand-in for Transferee's Glide image loader: with(Context) makes it; it loads preview images
 * with Glide 3.
 */
public class GlideImageLoader {
    private final Context context;

    private GlideImageLoader(Context context) {
        this.context = context;
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(context);
    }

    public void load(String url, ImageView imageView, Drawable placeholder, int missPlaceHolder) {
        if (placeholder != null) {
            Glide.with(context).load(url).placeholder(placeholder).error(missPlaceHolder).into(imageView);
        } else {
            Glide.with(context).load(url).placeholder(missPlaceHolder).error(missPlaceHolder).into(imageView);
        }
    }
}
