package com.valravan.guanjiapo.library.swipemenu.interfaces;

/**
 * 同 listener.OnSwipeListener，两个包名都可传给 setOnSwipeListener
 */
public interface OnSwipeListener extends com.valravan.guanjiapo.library.swipemenu.listener.OnSwipeListener {
}
