// Stand-in for the Transferee image previewer, which no registry serves here: see the README.
package com.hitomi.glideloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Stand-in for Transferee's Glide image loader, under the scrambled name the app uses
 * (com.hitomi.glideloader.a_2): a(Context) makes it; it loads preview images with Glide 3.
 */
public class a_2 {
    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public void load(String url, ImageView imageView, Drawable placeholder, int missPlaceHolder) {
        if (placeholder != null) {
            Glide.with(context).load(url).placeholder(placeholder).error(missPlaceHolder).into(imageView);
        } else {
            Glide.with(context).load(url).placeholder(missPlaceHolder).error(missPlaceHolder).into(imageView);
        }
    }
}
