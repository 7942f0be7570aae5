/*
 * Callback for an item tap inside a SwipeMenuView, passing the view, its menu and the tapped
 * index, so one listener can serve many rows.
 */
package com.valravan.guanjiapo.library.swipemenu.listener;

import com.valravan.guanjiapo.library.swipemenu.bean.SwipeMenu;
import com.valravan.guanjiapo.library.swipemenu.view.SwipeMenuView;

/**
 * SwipeMenuView 中菜单项的点击
 */
public interface OnSwipeItemClickListener {

    void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
}
