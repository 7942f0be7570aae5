/*
 * A LinearLayout that shows the nulllist layout inflated into itself.
 */
package com.valravan.guanjiapo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.valravan.guanjiapo.R;

public class NullList extends LinearLayout {
    public NullList(Context context) {
        super(context);
    }
    /**
     * Only this constructor, which layout inflation uses for views declared in XML, inflates
     * nulllist; the others leave the layout empty.
     */
    public NullList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.nulllist, this, true);
    }
    public NullList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public NullList(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
