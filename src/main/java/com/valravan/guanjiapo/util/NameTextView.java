/*
 * Shows its text with a non-breaking space after every character but the last, and scales each
 * inserted space with a ScaleXSpan of (spacing + 1) / 10. The raw text is kept in a field. setText
 * and setSpacing both store their value and rebuild the displayed text, and getText returns the
 * raw text rather than the spaced one.
 */
package com.valravan.guanjiapo.util;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class NameTextView extends AppCompatTextView {
    private float spacing = 0f;
    private CharSequence text;

    public NameTextView(Context context) {
        super(context);
    }

    public NameTextView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public NameTextView(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context,attrs,defStyleAttr);
    }
    private void rebuildSpacedText() {
        if(this == null){
            return;
        }
        if(text == null){
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            stringBuilder.append(text.charAt(i));
            if(i+1 < text.length()){
                stringBuilder.append("\u00A0");
            }
        }
        SpannableString finalText = new SpannableString(stringBuilder.toString());
        if (stringBuilder.toString().length() > 1) {
            // The inserted spaces sit exactly at the odd indices. Example: "AB" becomes A, space,
            // B. Spacing 4 scales index 1 to half width, and the default 0 scales it to a tenth.
            for (int i = 1; i <stringBuilder.toString().length(); i+=2) {
                finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(finalText, TextView.BufferType.SPANNABLE);
    }

    public float getSpacing() {
        return this.spacing;
    }

    @Override
    public CharSequence getText() {
        return this.text;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        this.rebuildSpacedText();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        this.text = text;
        this.rebuildSpacedText();
    }
}
