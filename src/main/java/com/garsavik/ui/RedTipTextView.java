/*
 * Image view that can paint a small red dot near its top-right corner, over the image.
 * setVisibility(boolean) only switches the dot and redraws; the view's own visibility, set through
 * setVisibility(int), is untouched.
 */
package com.garsavik.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garsavik.util.CommonUtils;

public class RedTipTextView extends ImageView{
	private boolean showDot=false;
	private Context context;
	public RedTipTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setContext(context);
	}

	public RedTipTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	public RedTipTextView(Context context) {
		super(context);
		setContext(context);
	}

	private void setContext(Context context) {
		this.context = context;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The dot is drawn after super.onDraw so it sits on top, with its radius taken from
		// CommonUtils.dpToPx(context, 5).
		if (showDot) {
			int width = this.getWidth();
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			float radiusDp =  5;
			float radius = CommonUtils.dpToPx(context,radiusDp);
			// The centre sits radius plus top padding in from the right edge and radius plus 1 px
			// down. For example, width 100, radius 10 and padding 0 give (90, 11).
			canvas.drawCircle(width - (this.getPaddingTop() + radius),
					1+ radius, radius, paint);
		}
	}
	/**
	 * 是否显示小红点
	 */
	public void setVisibility(boolean show) {
		showDot=show;
		invalidate();
	}
}
