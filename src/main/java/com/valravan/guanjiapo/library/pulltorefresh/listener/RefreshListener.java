/*
 * Callbacks that the list calls when a pull-down refresh or a load more starts.
 */
package com.valravan.guanjiapo.library.pulltorefresh.listener;

/**
 * 下拉刷新、上拉加载的回调
 */
public interface RefreshListener {

    void onRefresh();

    void onLoadMore();
}
