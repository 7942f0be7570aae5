/*
 * Double-tap handler for a PhotoAttacher. A double tap steps the zoom up to medium, then maximum,
 * then back to minimum, centred on the tap point. A single tap inside the displayed photo reports
 * fractional coordinates to the photo-tap listener. Otherwise the view-tap listener is notified
 * and the context is finished, so the context must be an Activity.
 */
package com.garsavik.ui.photoView;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoGestureListener implements GestureDetector.OnDoubleTapListener {
	private Context context;
	private PhotoAttacher attacher;
	
	public PhotoGestureListener(PhotoAttacher attacher, Context context) {
		setAttacher(attacher);
		this.context = context;
	}
	public void setAttacher(PhotoAttacher attacher) {
		this.attacher = attacher;
	}
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if(attacher == null)
			return false;
		// E.g. with minimum 1, medium 1.75 and maximum 3: scale 1 goes to 1.75, 2 goes to 3, and 3
		// goes back to 1.
		try {
			float scale = attacher.getScale();
			float x = e.getX();
			float y = e.getY();

			// cycle through medium, maximum and minimum zoom
			if(scale < attacher.getMediumScale())
				attacher.setScale(attacher.getMediumScale(), x, y, true);
			else if(scale >= attacher.getMediumScale() && scale < attacher.getMaximumScale())
				attacher.setScale(attacher.getMaximumScale(), x, y, true);
			else
				attacher.setScale(attacher.getMinimumScale(), x, y, true);
		} catch (ArrayIndexOutOfBoundsException e2) { }
		// An ArrayIndexOutOfBoundsException from setScale is ignored, and the tap is still
		// reported as handled.
		return true;
	}
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if(attacher == null)
			return false;
		ImageView imageView = attacher.getImageView();
		if (null != attacher.getOnPhotoTapListener()) {
			RectF displayRect = attacher.getDisplayRect();
			if (null != displayRect) {
				final float x = e.getX(), y = e.getY();
				if (displayRect.contains(x, y)) {
					// Fractions of the displayed rect, e.g. left 100, width 200 and x 150 give
					// 0.25.
					float xResult = (x - displayRect.left) / displayRect.width();
					float yResult = (y - displayRect.top) / displayRect.height();
					attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
					return true;
				}
			}
		}
		// Reached when there is no photo listener, no display rect, or the tap falls outside the
		// photo.
		if (null != attacher.getOnViewTapListener())
			attacher.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
		((Activity)context).finish();
		return false;
	}
}
