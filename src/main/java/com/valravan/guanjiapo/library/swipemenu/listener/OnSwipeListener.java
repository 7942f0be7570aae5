/*
 * Paired callbacks around one row swipe; each receives that row's position.
 */
package com.valravan.guanjiapo.library.swipemenu.listener;

/**
 * 列表项侧滑开始、结束的回调
 */
public interface OnSwipeListener {

    void onSwipeStart(int position);

    void onSwipeEnd(int position);
}
