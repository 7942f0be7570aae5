/*
 * A numeric keypad for PIN entry, built in code as four rows of three equal-width keys. Each key
 * is a plain TextView. One shared click handler reads the tapped key's label and forwards it to a
 * single KeyboardListener. The label "删除" is reported as a delete, the empty key is ignored, and
 * every other label is sent as typed input.
 */
package com.valravan.guanjiapo.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字密码键盘：1-9、0 和删除键
 */
public class PasswordKeyboardView extends LinearLayout implements View.OnClickListener {
    private static final String DELETE = "删除";
    /**
     * Read in rows of three, so the grid is 1-2-3 / 4-5-6 / 7-8-9 / blank-0-删除. The empty string
     * fills the bottom-left cell so that 0 sits in the middle column.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
    private KeyboardListener listener;

    public PasswordKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#DDDDDD"));
        // Converts 52 dp to pixels for the current screen; every row gets this fixed height.
        int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row starts at indices 0, 3, 6 and 9. Because index 0 always creates one, row
            // is never null when a key is added to it.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight));
            }
            TextView key = new TextView(context);
            key.setText(KEYS[i]);
            key.setTextSize(22);
            key.setTextColor(Color.BLACK);
            key.setGravity(Gravity.CENTER);
            // Only one-character labels (the digits) get a white face. The blank key and the
            // two-character delete label stay transparent, so they show the gray panel colour.
            key.setBackgroundColor(KEYS[i].length() == 1 ? Color.WHITE : Color.TRANSPARENT);
            key.setOnClickListener(this);
            // Weight 1 with zero width splits each row into three equal cells. The 1 px margins
            // let the gray panel show through as grid lines between keys.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(1, 1, 1, 1);
            row.addView(key, params);
        }
    }

    public void setIOnKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        String key = ((TextView) v).getText().toString();
        // Taps are dropped while no listener is set, and taps on the blank key are always dropped.
        if (listener == null || key.isEmpty()) {
            return;
        }
        if (DELETE.equals(key)) {
            listener.onDelete();
        } else {
            listener.onInput(key);
        }
    }

    public interface KeyboardListener {
        void onInput(String number);

        void onDelete();
    }
}
