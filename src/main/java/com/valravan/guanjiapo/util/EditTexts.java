/*
 * An EditText that moves a collapsed cursor to the end of the text whenever the selection changes.
 */
package com.valravan.guanjiapo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class EditTexts extends EditText {
    public EditTexts(Context context) {
        super(context);
    }
    public EditTexts(Context context, AttributeSet attrs){
        super(context,attrs);
    }
    public EditTexts(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
    }
    // Keeps the cursor at the end of the text.
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Only a collapsed cursor is moved; a range with two distinct ends stays as the user made
        // it.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }
}
