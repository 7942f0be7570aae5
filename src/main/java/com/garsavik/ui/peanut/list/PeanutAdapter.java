/*
 * Abstract item source whose populate asks subclasses for a count, builds one view per position in
 * order and keeps them in a list that getViews returns.
 */
package com.garsavik.ui.peanut.list;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class PeanutAdapter {
	private int count;
	private ArrayList<View> views = new ArrayList<View>();

	public abstract int getItemCount();
	public abstract View getView(int position, ViewGroup container);

	public void populate(ViewGroup container) {
		count = getItemCount();
		// Clearing first makes repeated calls rebuild the list instead of appending to it.
		views.clear();
		if(count == 0)
			return;
		for(int position = 0 ; position < count ; position++)
			views.add(getView(position, container));
	}
	public ArrayList<View> getViews() {
		return views;
	}
	public int getCount() {
		return count;
	}
}
