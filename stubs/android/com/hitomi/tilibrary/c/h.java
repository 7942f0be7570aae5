// Stand-in for the Transferee image previewer, which no registry serves here: see the README.
package com.hitomi.tilibrary.c;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Stand-in for Transferee's previewer, under the scrambled names the app uses: h.a(Context) makes
 * it, a(e) applies a config, a(h.a_2) shows the images full screen in a pager from the config's
 * index (a tap closes it), calling a() on show and b() on dismiss; c() destroys it.
 */
public class h {
    private final Context context;
    private e config;
    private Dialog dialog;

    public interface a_2 {
        void a();

        void b();
    }

    private h(Context context) {
        this.context = context;
    }

    public static h a(Context context) {
        return new h(context);
    }

    public h a(e config) {
        this.config = config;
        return this;
    }

    public void a(final a_2 listener) {
        final e cfg = config;
        com.hitomi.glideloader.a_2 loader = cfg.imageLoader != null ? cfg.imageLoader : com.hitomi.glideloader.a_2.a(context);
        ViewPager pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return cfg.sourceImageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageView origin = position < cfg.originImageList.size() ? cfg.originImageList.get(position) : null;
                Drawable thumb = origin != null ? origin.getDrawable() : null;
                loader.load(cfg.sourceImageList.get(position), imageView, thumb, cfg.missPlaceHolder);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(cfg.index);
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(pager);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                listener.a();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.b();
            }
        });
        dialog.show();
    }

    /** Closes the preview without calling back: the caller is going away. */
    public void c() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }
}
