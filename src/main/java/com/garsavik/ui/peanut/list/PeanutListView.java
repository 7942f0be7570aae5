/*
 * Vertical LinearLayout that replaces its children with the views from a PeanutAdapter. Each view
 * is tagged with its position and stored in a SparseArray under the same key. Click listeners are
 * bound only by bindClickListeners, which setOnItemClickLisenter calls. Views from a later
 * setAdapter stay unbound until the listener is set again or bindClickListeners is called.
 */
package com.garsavik.ui.peanut.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class PeanutListView extends LinearLayout {
	private final SparseArray<View> views = new SparseArray<View>();
	private OnItemClickListener listener;

	public PeanutListView(Context context) {
		this(context, null);
	}
	public PeanutListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	@SuppressLint({ "NewApi", "UseSparseArrays" })
	public PeanutListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(LinearLayout.VERTICAL);
	}
	public void bindClickListeners() {
		if(listener == null || views.size() <= 0)
			return;
		for(int index = 0; index < views.size(); index++)
			views.get(index).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The index comes from the Integer tag set in setAdapter.
					listener.onItemClick(view, (Integer) view.getTag());
				}
			});
	}
	public void setAdapter(PeanutAdapter adapter) {
		if(adapter == null)
			throw new NullPointerException("adapter is null");
		removeAllViews();
		adapter.populate(this);
		int count = adapter.getCount();
		ArrayList<View> views = adapter.getViews();
		for(int i = 0 ; i < count ; i++) {
			View view = views.get(i);
			// This tag is what the click callback reads back as the item index.
			view.setTag(i);
			addView(view, i);
			this.views.put(i, view);
		}
	}
	public void setOnItemClickLisenter(OnItemClickListener lisenter) {
		this.listener = lisenter;
		bindClickListeners();
	}
	public static interface OnItemClickListener {
		void onItemClick(View view, int index);
	}
}
