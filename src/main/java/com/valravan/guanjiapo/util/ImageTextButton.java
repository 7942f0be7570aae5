/*
 * A clickable RelativeLayout that inflates img_text_bt into itself and forwards the image
 * resource, text, color and size to the inflated ImageView and TextView.
 */
package com.valravan.guanjiapo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravan.guanjiapo.R;

public class ImageTextButton extends RelativeLayout {
    private ImageView imageView;
    private TextView textView;
    private RelativeLayout clickLayout;

    /**
     * Inflates nothing, so the child view fields are set only by the constructor that takes
     * attributes.
     */
    public ImageTextButton(Context context) {
        super(context, (AttributeSet)null);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.img_text_bt, this, true);
        this.imageView = (ImageView)this.findViewById(R.id.imgview);
        this.textView = (TextView)this.findViewById(R.id.textview);
        this.clickLayout = (RelativeLayout)this.findViewById(R.id.clicks);
        this.setClickable(true);
        this.setFocusable(true);
    }

    /**
     * Exposes the inflated clicks container, for example to attach a click listener to it.
     */
    public RelativeLayout getRelativeLayout() {
        return this.clickLayout;
    }

    public void setImgResource(int resId) {
        this.imageView.setImageResource(resId);
    }

    public void setText(String text) {
        this.textView.setText(text);
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(color);
    }

    /**
     * TextView.setTextSize(float) reads the value in scaled pixels (sp).
     */
    public void setTextSize(float size) {
        this.textView.setTextSize(size);
    }
}
