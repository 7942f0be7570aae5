/*
 * List view that measures its height as at-most a huge value, so it reports the full height of all
 * items when placed inside a scrolling parent.
 */
package com.garsavik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ImplantListView extends ListView{
	
	public ImplantListView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		
	}
	
	@Override    
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by two keeps the size within the 30 bits a measure spec holds beside its
		// mode.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, 
	        View.MeasureSpec.AT_MOST);        
	    super.onMeasure(widthMeasureSpec, expandSpec);    
	  }
}
