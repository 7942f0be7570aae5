/*
 * Web view that reports each scroll change to an optional listener as the difference from the
 * previous position, after the base class has handled it.
 */
package com.garsavik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {
	private OnScrollChangedListener scrollCallback;
	public ObservableWebView(Context context) {
		super(context);
	}

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public OnScrollChangedListener getOnScrollChangedCallback() {
		return scrollCallback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollCallback != null) {
			// Deltas are new minus old; for example, moving the top from 100 to 160 reports dy =
			// 60.
			scrollCallback.onScrolled(l - oldl, t - oldt);
		}
	}

	public void setOnScrollChangedCallback( OnScrollChangedListener listener) {
		scrollCallback = listener;
	}

	/**
	 * Receives horizontal and vertical scroll deltas in pixels.
	 */
	public interface OnScrollChangedListener {
		public void onScrolled(int dx, int dy);
	}
}
