/*
 * A GridView that grows to fit all of its rows instead of scrolling; drawing is left to GridView.
 */
package com.valravan.guanjiapo.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

public class HoseTagsGridView extends GridView {

	public HoseTagsGridView(Context context) {
		super(context);
	}

	public HoseTagsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HoseTagsGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The top two bits of a MeasureSpec hold the mode, so Integer.MAX_VALUE >> 2 is the
		// largest size it can carry; with AT_MOST the grid measures every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
