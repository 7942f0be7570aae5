/*
 * Text view that draws with rounded corners. It renders normally into an offscreen bitmap and
 * keeps only the pixels inside a rounded rectangle painted into a second bitmap. The corner radius
 * is 3 × roundness × screen density, with roundness 1.5 by default. It also offers a cloning copy
 * and a setter that passes text through CommonUtils.cutText.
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
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.garsavik.util.CommonUtils;

public class RoundedCornerButton extends TextView implements ViewTreeObserver.OnPreDrawListener, Cloneable {
	private final int roundnessScale = 3;
	private float radius;
	/**
	 * The field initializer runs right after the TextView constructor and before
	 * applyDefaultRoundness, so setRoundness already sees the density.
	 */
	private final float density = getContext().getResources().getDisplayMetrics().density;

	public RoundedCornerButton(Context context) {
		this(context, null);
	}

	public RoundedCornerButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedCornerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyDefaultRoundness();
	}

	private void applyDefaultRoundness() {
		setRoundness(1.5f);
	}

	/**
	 * Object.clone copies the fields into a new instance, and clone simply returns this copy.
	 */
	public RoundedCornerButton copy() throws CloneNotSupportedException {
		return (RoundedCornerButton) super.clone();
	}

	public Object clone() throws CloneNotSupportedException {
		return copy();
	}
	
	public void draw(Canvas canvas) {
		Bitmap background = null;
		Bitmap foreground = null;
		Canvas imageCanvas = null;
		Canvas tempCanvas = null;
		Paint paint = null;
		int vWidth = getWidth();
		int vHeight = getHeight();
		// Two full-size bitmaps per draw; createBitmap throws if width or height is 0, so a view
		// without a size draws nothing.
		if (vWidth == 0 || vHeight == 0) return;
		background = Bitmap.createBitmap(vWidth, vHeight, Bitmap.Config.ARGB_8888);
		foreground = Bitmap.createBitmap(vWidth, vHeight, Bitmap.Config.ARGB_8888);
		
		imageCanvas = new Canvas(background);
		
		tempCanvas = new Canvas(foreground);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xff000000);
		
		// Full normal drawing goes into foreground. The rounded rectangle is then painted opaque
		// into background, and SRC_IN keeps foreground pixels only where that shape has alpha,
		// leaving the corners transparent.
		super.draw(tempCanvas);
		
		imageCanvas.drawARGB(0, 0, 0, 0);
		
		imageCanvas.drawRoundRect(new RectF(0, 0, vWidth, vHeight), radius, radius, paint);
		//与的关系
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		imageCanvas.drawBitmap(foreground, 0, 0, paint);
       
		// The masked result is copied onto the real canvas at the origin.
		canvas.drawBitmap(background, 0, 0, new Paint());
	}

	public float getRoundness() {
		// Stored pixel radius divided by density; for example, a radius of 9 at density 2 returns
		// 4.5.
		return radius / density;
	}
	
	public void setNeedCutText(String string, int i) {
		setText(CommonUtils.cutText(string,i));
	}

	public void setRoundness(float roundness) {
		// Pixel radius is 3 × roundness × density, so 1.5 at density 2 gives 9 px; invalidate
		// redraws with it.
		radius = roundnessScale * roundness * density;
		invalidate();
	}
}
