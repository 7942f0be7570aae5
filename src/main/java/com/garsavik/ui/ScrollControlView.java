/*
 * ScrollView subclass that adds no behaviour of its own; its three constructors pass straight to
 * the framework ones, so it works from code or XML.
 */
package com.garsavik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollControlView extends ScrollView {

	public ScrollControlView(Context context) {
		super(context);
	}

	public ScrollControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
