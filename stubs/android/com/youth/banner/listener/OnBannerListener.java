// Stand-in for the Banner library, which no registry serves here: see the README.
package com.youth.banner.listener;

/** Stand-in for the Banner library's OnBannerListener: a click on page position. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
