/*
 * Scroller that ignores any requested duration and runs every scroll over a fixed 1500 ms, so
 * paging in a pager that uses it moves at a steady speed.
 */
package com.garsavik.ui;

import android.content.Context;
import android.widget.Scroller;

/**
 * 关于viewpager匀速滚动
 */
public class FixedSpeedScroller extends Scroller {
	// 动画效果时间,ms
	private int scrollDuration = 1500;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	/**
	 * 开始滑动
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}
}
