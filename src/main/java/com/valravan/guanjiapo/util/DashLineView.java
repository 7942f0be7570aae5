package com.valravan.guanjiapo.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valravan.guanjiapo.R;

/**
 * Draws a row of line segments across the width. Each segment runs from (a, 0) to (a + dashLength,
 * height).
 */
public class DashLineView extends View {
    private Context context;
    private float spacing,dashLength,strokeWidth;
    private Paint paint;
    /**
     * The field is static, so the instance constructed last sets the color for every instance.
     */
    public static int lineColor;

    public DashLineView(Context context) {
        this(context,null);
    }

    public DashLineView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DashLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        // When an attribute is unset, spacing, dash length and stroke width default to 5dp each,
        // and the color defaults to #FF6666.
        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.dashLineView);
        // indices into R.styleable.dashLineView
        this.spacing=a.getDimension(1,CommonUtils.dpToPx(5,context));
        this.dashLength=a.getDimension(3,CommonUtils.dpToPx(5,context));
        this.strokeWidth=a.getDimension(2,CommonUtils.dpToPx(5,context));
        this.lineColor=a.getColor(0, Color.parseColor("#FF6666"));
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(lineColor);
        int width=getMeasuredWidth();
        int height=getMeasuredHeight();
        // Only whole dash-plus-gap periods are drawn. Example: width 100 with dash 5 and gap 5
        // gives 10 dashes. Any remainder stays blank.
        float num= (float) width/(dashLength+spacing);
        int integer= (int) Math.floor(num);
        for (int i=0;i<integer;i++){
            float a=i*(dashLength+spacing);
            canvas.drawLine(a,0,a+dashLength,height,paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
