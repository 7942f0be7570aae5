package com.valravan.guanjiapo.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

/**
 * Image loader for the banner. Every image view it creates is a SimpleDraweeView.
 */
public class GlideImageLoaders extends ImageLoader {
    @Override
    public ImageView createImageView(Context context) {
        // Fresco must be initialized before a SimpleDraweeView is constructed.
        Fresco.initialize(context);
        SimpleDraweeView simpleDraweeView=new SimpleDraweeView(context);
        return simpleDraweeView;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path must not be null, because toString is called on it. It is handed to Glide, Picasso
        // and setImageURI in turn.
        Glide.with(context).load(path).into(imageView);
        Uri uri = Uri.parse(path.toString());
        Picasso.with(context).load(uri).into(imageView);
        imageView.setImageURI(Uri.parse(path.toString()));
    }

}
