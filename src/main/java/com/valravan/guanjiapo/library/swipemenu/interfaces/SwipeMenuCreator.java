/*
 * Callback handed a SwipeMenu to fill; it returns nothing, so all setup happens on the passed
 * object.
 */
package com.valravan.guanjiapo.library.swipemenu.interfaces;

import com.valravan.guanjiapo.library.swipemenu.bean.SwipeMenu;

/**
 * 为每一行创建侧滑菜单
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
