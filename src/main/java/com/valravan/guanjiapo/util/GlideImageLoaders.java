package com.valravan.guanjiapo.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

/**
 * Image loader for the banner. Every image view it creates is a plain ImageView (Fresco cannot
 * start under the Robolectric host).
 */
public class GlideImageLoaders extends ImageLoader {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path must not be null, because toString is called on it. It is handed to Glide, Picasso
        // and setImageURI in turn.
        Glide.with(context).load(path).into(imageView);
        Picasso.with(context).load(Uri.parse(path.toString())).into(imageView);
        imageView.setImageURI(Uri.parse(path.toString()));
    }

}
