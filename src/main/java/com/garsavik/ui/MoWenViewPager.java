/*
 * View pager whose swiping stays off until setScrollable(true) is called. While it is off, the
 * pager neither intercepts nor consumes touches, so they stay with its pages or go back to its
 * parent.
 */
package com.garsavik.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 左右滑动的viewpager
 */
public class MoWenViewPager extends ViewPager {
	private boolean scrollable;

	public MoWenViewPager(Context context) {
		super(context);
	}

	public MoWenViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scrollable) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollable) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The next touch event reads the new value, so this can be toggled at any time.
	 */
	public void setScrollable(boolean flag) {
		this.scrollable = flag;
	}
}
