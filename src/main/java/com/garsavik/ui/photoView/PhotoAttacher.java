/*
 * Lets the user zoom and pan an image in an ImageView by driving its image matrix. The shown
 * matrix is always rebuilt as a base matrix, which fits the drawable centred in the view, followed
 * by a supplementary matrix that holds only the user's scale and pan. update() recomputes and
 * applies it after every drag, scale change and layout change. Pinch, animated and direct scaling
 * all go through applyScale, and double taps go to PhotoGestureListener.
 */
package com.garsavik.ui.photoView;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom and pan for an ImageView through its image matrix: pinch to zoom, drag to move, double tap
 * and single tap handled by PhotoGestureListener.
 */
public class PhotoAttacher {
	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * These scales live in suppMatrix, so they are relative to the fitted image: 1.0 is the fitted
	 * size.
	 */
	private float minimumScale = 1.0f, mediumScale = 1.75f, maximumScale = 3.0f;
	private OnPhotoTapListener onPhotoTapListener;
	private OnViewTapListener onViewTapListener;

	public PhotoAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		final GestureDetector gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				suppMatrix.postTranslate(-dx, -dy);
				update();
				return true;
			}
		});
		gestureDetector.setOnDoubleTapListener(new PhotoGestureListener(this, imageView.getContext()));
		final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The new scale is the current one times the pinch factor, clamped to the minimum
				// and maximum; at 2.8 with a factor of 1.2, 3.36 becomes 3.0.
				float scale = Math.max(minimumScale, Math.min(maximumScale, getScale() * detector.getScaleFactor()));
				applyScale(scale, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The scale detector sees every event first, and the gesture detector sees events
				// only while no pinch is in progress, so a pinch is not also read as a scroll.
				// Returning true consumes every touch on the view.
				scaleDetector.onTouchEvent(event);
				if (!scaleDetector.isInProgress())
					gestureDetector.onTouchEvent(event);
				return true;
			}
		});
		// The base matrix depends on the view size, so the draw matrix is rebuilt whenever the
		// view is laid out again.
		imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				update();
			}
		});
		update();
	}

	public ImageView getImageView() {
		return imageView;
	}

	/**
	 * Reads only the X scale of the user matrix and ignores its pan and the base fit; X stands for
	 * both axes because postScale is always called with equal factors.
	 */
	public float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public float getMinimumScale() {
		return minimumScale;
	}

	public float getMediumScale() {
		return mediumScale;
	}

	public float getMaximumScale() {
		return maximumScale;
	}

	public void setScale(final float scale, final float focalX, final float focalY, boolean animate) {
		if (!animate) {
			applyScale(scale, focalX, focalY);
			return;
		}
		// Animates from the current scale to the target over 200 ms, applying every frame through
		// applyScale around the same focal point.
		ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyScale((Float) animation.getAnimatedValue(), focalX, focalY);
			}
		});
		animator.start();
	}

	/**
	 * Bounds of the drawable as shown on screen, or null without a drawable.
	 */
	public RectF getDisplayRect() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null)
			return null;
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getDrawMatrix().mapRect(rect);
		return rect;
	}

	public OnPhotoTapListener getOnPhotoTapListener() {
		return onPhotoTapListener;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		this.onPhotoTapListener = listener;
	}

	public OnViewTapListener getOnViewTapListener() {
		return onViewTapListener;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		this.onViewTapListener = listener;
	}

	private void applyScale(float scale, float focalX, float focalY) {
		// back at the minimum the image returns to its fitted position
		if (scale <= minimumScale) {
			suppMatrix.reset();
		} else {
			// Turns the absolute target into a relative factor: going from 2.0 to 3.0 posts a
			// scale of 1.5 around the focal point, which stays fixed on screen.
			float factor = scale / getScale();
			suppMatrix.postScale(factor, factor, focalX, focalY);
		}
		update();
	}

	private Matrix getDrawMatrix() {
		// the base matrix fits the drawable into the view, centred
		Drawable drawable = imageView.getDrawable();
		// Rebuilt on every call from the current drawable and view size, so a new drawable or a
		// resize takes effect on the next update; with no drawable the base stays the identity.
		baseMatrix.reset();
		if (drawable != null)
			baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private void update() {
		imageView.setImageMatrix(getDrawMatrix());
	}

	public interface OnPhotoTapListener {
		void onPhotoTap(ImageView view, float x, float y);
	}

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
