/*
 * Callback for a tapped swipe-menu item, giving the row position, that row's menu and the item
 * index.
 */
package com.valravan.guanjiapo.library.swipemenu.interfaces;

import com.valravan.guanjiapo.library.swipemenu.bean.SwipeMenu;

/**
 * 侧滑菜单项点击，position 为数据的位置（不含头部）
 */
public interface OnMenuItemClickListener {

    void onMenuItemClick(int position, SwipeMenu menu, int index);
}
