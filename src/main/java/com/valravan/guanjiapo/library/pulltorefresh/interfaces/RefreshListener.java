package com.valravan.guanjiapo.library.pulltorefresh.interfaces;

/**
 * 同 listener.RefreshListener，两个包名都可传给 setXListViewListener
 */
public interface RefreshListener extends com.valravan.guanjiapo.library.pulltorefresh.listener.RefreshListener {
}
