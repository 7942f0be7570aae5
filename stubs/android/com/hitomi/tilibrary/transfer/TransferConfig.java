// Stand-in for the Transferee image previewer, which no registry serves here: see the README.
package com.hitomi.tilibrary.transfer;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Transferee's TransferConfig: build() gives the builder, which takes the current
 * index, the image URLs, the placeholder, the thumbnails' views, the indicator and the loader.
 */
public class TransferConfig {
    int index;
    List<String> sourceImageList = new ArrayList<String>();
    int missPlaceHolder;
    List<ImageView> originImageList = new ArrayList<ImageView>();
    com.hitomi.tilibrary.style.progress.ProgressPieIndicator progressIndicator;
    com.hitomi.glideloader.GlideImageLoader imageLoader;

    public static Builder build() {
        return new Builder();
    }

    public static class Builder {
        private final TransferConfig config = new TransferConfig();

        public Builder setNowThumbnailIndex(int index) {
            config.index = index;
            return this;
        }

        public Builder setSourceImageList(List<String> sourceImageList) {
            config.sourceImageList = sourceImageList;
            return this;
        }

        public Builder setMissPlaceHolder(int missPlaceHolder) {
            config.missPlaceHolder = missPlaceHolder;
            return this;
        }

        public Builder setOriginImageList(List<ImageView> originImageList) {
            config.originImageList = originImageList;
            return this;
        }

        public Builder setProgressIndicator(com.hitomi.tilibrary.style.progress.ProgressPieIndicator progressIndicator) {
            config.progressIndicator = progressIndicator;
            return this;
        }

        public Builder setImageLoader(com.hitomi.glideloader.GlideImageLoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        public TransferConfig create() {
            return config;
        }
    }
}
