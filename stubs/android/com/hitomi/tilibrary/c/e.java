// Stand-in for the Transferee image previewer, which no registry serves here: see the README.
package com.hitomi.tilibrary.c;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Transferee's TransferConfig, under the scrambled names the app uses: e.a() gives
 * the builder; a(int) current index, b(List) image URLs, b(int) placeholder, a(List) the
 * thumbnails' views, a(indicator), a(loader), a() builds.
 */
public class e {
    int index;
    List<String> sourceImageList = new ArrayList<String>();
    int missPlaceHolder;
    List<ImageView> originImageList = new ArrayList<ImageView>();
    com.hitomi.tilibrary.b.b.b progressIndicator;
    com.hitomi.glideloader.a_2 imageLoader;

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        private final e config = new e();

        public a_2 a(int index) {
            config.index = index;
            return this;
        }

        public a_2 b(List<String> sourceImageList) {
            config.sourceImageList = sourceImageList;
            return this;
        }

        public a_2 b(int missPlaceHolder) {
            config.missPlaceHolder = missPlaceHolder;
            return this;
        }

        public a_2 a(List<ImageView> originImageList) {
            config.originImageList = originImageList;
            return this;
        }

        public a_2 a(com.hitomi.tilibrary.b.b.b progressIndicator) {
            config.progressIndicator = progressIndicator;
            return this;
        }

        public a_2 a(com.hitomi.glideloader.a_2 imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        public e a() {
            return config;
        }
    }
}
