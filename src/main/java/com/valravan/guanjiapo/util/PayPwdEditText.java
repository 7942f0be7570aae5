package com.valravan.guanjiapo.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 支付密码输入框：6个方格，每输入一位显示一个圆点，输满6位回调
 */
public class PayPwdEditText extends EditTexts {
    private static final int PWD_LENGTH = 6;
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnInputFinishListener onInputFinishListener;

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Caps the content at PWD_LENGTH characters, so the finish callback's length check can
        // only reach six, never go past it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        setShowSoftInputOnFocus(false); // 使用页面自带的数字键盘
        setBackgroundColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.parseColor("#DDDDDD"));
        dotPaint.setColor(Color.BLACK);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输满密码位数时回调
                if (s.length() == PWD_LENGTH && onInputFinishListener != null) {
                    onInputFinishListener.onInputFinish(s.toString());
                }
            }
        });
    }

    public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
        this.onInputFinishListener = onInputFinishListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 画方格和圆点，不画明文
        float cell = (float) getWidth() / PWD_LENGTH;
        float height = getHeight();
        // The outer border is inset by 1 px so the 2 px stroke is not half clipped at the view's
        // edges.
        canvas.drawRect(1, 1, getWidth() - 1, height - 1, borderPaint);
        for (int i = 1; i < PWD_LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, height, borderPaint);
        }
        // Super.onDraw is never called, so the typed characters are never painted; only this one
        // dot per character appears.
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(cell * i + cell / 2, height / 2, Math.min(cell, height) / 8, dotPaint);
        }
    }

    public interface OnInputFinishListener {
        void onInputFinish(String password);
    }
}
