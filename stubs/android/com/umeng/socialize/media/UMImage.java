// Stand-in for the UMeng share SDK, which no registry serves here: see the README.
package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for UMeng Share's UMImage: an image given by its URL. */
public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
