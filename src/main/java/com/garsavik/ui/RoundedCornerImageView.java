/*
 * Image view whose drawing is clipped to a rounded rectangle. It draws normally into an offscreen
 * ARGB bitmap, paints an opaque rounded mask into a second one, combines them with SRC_IN and
 * copies the result to the real canvas. The radius is 3 × roundness × density, with roundness 5 by
 * default.
 */
package com.garsavik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedCornerImageView extends ImageView {
	private final int roundnessScale = 3;
	private float radius;
	/**
	 * Initialized before the constructor bodies call setRoundness, so the default radius uses the
	 * real density.
	 */
	private final float density = getContext().getResources().getDisplayMetrics().density;

	public RoundedCornerImageView(Context context) {
		super(context);
		applyDefaultRoundness();
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyDefaultRoundness();
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyDefaultRoundness();
	}

	private void applyDefaultRoundness() {
		setRoundness(5.0f);
	}

	public void draw(Canvas canvas) {
		Bitmap background = null;
		Bitmap foreground = null;
		Canvas imageCanvas = null;
		Canvas tempCanvas = null;
		Paint paint = null;
		int vWidth = getWidth();
		int vHeight = getHeight();
		// createBitmap throws if width or height is 0, so a view without a size draws nothing.
		if (vWidth == 0 || vHeight == 0) return;
		background = Bitmap.createBitmap(vWidth, vHeight, Bitmap.Config.ARGB_8888);
		foreground = Bitmap.createBitmap(vWidth, vHeight, Bitmap.Config.ARGB_8888);

		imageCanvas = new Canvas(background);
		tempCanvas = new Canvas(foreground);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xff000000);
		// Normal image drawing goes into foreground, and SRC_IN then keeps it only inside the
		// opaque rounded rectangle, leaving the corners transparent.
		super.draw(tempCanvas);
		imageCanvas.drawARGB(0, 0, 0, 0);

		imageCanvas.drawRoundRect(new RectF(0, 0, vWidth, vHeight), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		imageCanvas.drawBitmap(foreground, 0, 0, paint);

		canvas.drawBitmap(background, 0, 0, new Paint());
	}

	public float getRoundness() {
		return radius / density;
	}

	public void setRoundness(float roundness) {
		// For example, the default 5 at density 3 gives 45 px. No invalidate happens here, so a
		// change shows on the next draw.
		radius = roundnessScale * roundness * density;
	}
}
