/*
 * Draws a text view whose left or right compound drawable and text are centred together as one
 * block. It does this by shifting the canvas before the normal text drawing, with the shift worked
 * out on each draw from the measured text width, the drawable's intrinsic width and the compound
 * padding.
 */
package com.garsavik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawables[] = getCompoundDrawables();
		if (drawables != null) {
			Drawable drawableLeft = drawables[0];
			Drawable drawableRight=drawables[2];
			if (drawableLeft != null) {
				float textWidth = getPaint().measureText(getText().toString());
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth = drawableLeft.getIntrinsicWidth();
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				// Moves everything right by half the unused width. For example, view 300, text
				// 100, icon 40 and padding 10 give a body of 150 and a shift of 75.
				canvas.translate((getWidth() - bodyWidth) / 2, 0);
			}
			if(drawableRight!=null){
				float textWidth = getPaint().measureText(getText().toString());
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth = drawableRight.getIntrinsicWidth();
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				// The right-drawable branch also sets the right padding to the unused width, which
				// places the right drawable beside the text instead of at the view edge, then
				// shifts by half of that width.
				this.setPadding(0,0,(int)(getWidth()-bodyWidth),0);
				canvas.translate((getWidth() - bodyWidth) / 2, 0);
			}
		}
		super.onDraw(canvas);
	}
}
