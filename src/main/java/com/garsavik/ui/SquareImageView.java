/*
 * Square image view whose measured height always equals its width. Resource ids given as image or
 * background are not set directly: each is converted to a decimal string and passed to
 * ImageViewLoader.display. Bitmaps are wrapped in CircleDrawable, so they show as a circle sized
 * to the bitmap's shorter side.
 */
package com.garsavik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garsavik.image.loader.ImageViewLoader;

public class SquareImageView extends ImageView {

	public SquareImageView(Context context) {
		super(context);
	}
	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// height always follows the width
		final int w = MeasureSpec.getSize(widthMeasureSpec);
		// The spec mode is ignored, so the width size is used as both dimensions even when the
		// parent set no limit.
		setMeasuredDimension(w, w);
	}
	@Override
	public void setBackgroundResource(int resid) {
		// Does not call super; the id is passed as a string, e.g. id 42 becomes "42".
		ImageViewLoader.getInstance(getContext()).display(this, resid + "");
	}
	@Override
	public void setBackground(Drawable background) {
		super.setBackground(background);
	}
	@Override
	public void setImageResource(int resId) {
		ImageViewLoader.getInstance(getContext()).display(this, resId + "");
	}
	@Override
	public void setImageBitmap(Bitmap bm) {
		setImageDrawable(new CircleDrawable(bm));
	}
	/**
	 * The CLAMP shader maps bitmap pixels to the same canvas coordinates, so the circle shows the
	 * bitmap's top-left size-by-size square.
	 */
	public class CircleDrawable extends Drawable {
		private Bitmap bitmap;
		private Paint paint;
		private int size;

		public CircleDrawable(Bitmap bitmap) {
			this.bitmap = bitmap;
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(shader);
			// Diameter of the drawn circle: min(width, height), e.g. a 300x200 bitmap gives 200.
			size = Math.min(this.bitmap.getWidth(), this.bitmap.getHeight());
		}
		@Override
		public int getOpacity() {
			// Translucent because pixels outside the circle are left transparent.
			return PixelFormat.TRANSLUCENT;
		}
		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}
		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}
		@Override
		public int getIntrinsicWidth() {
			return size;
		}
		@Override
		public int getIntrinsicHeight() {
			return size;
		}
		@Override
		public void draw(Canvas canvas) {
			// Draws from the canvas origin and ignores getBounds().
			canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		}
	}
}
