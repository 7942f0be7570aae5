/*
 * Draws a repeating pattern of line segments stretched over the view's measured size. Dash length,
 * gap, stroke width and color come from the dashLineView styleable attributes, and each missing
 * size falls back to CommonUtils.dpToPx(5, context).
 */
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
 * Draws a row of line segments across the width. Each segment runs from (x, 0) to (x + dashLength,
 * height).
 */
public class DashLineView extends View {
    private Context context;
    private float spacing,dashLength,strokeWidth;
    private Paint paint;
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
        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.dashLineView);
        this.spacing=a.getDimension(R.styleable.dashLineView_dashGap,CommonUtils.dpToPx(5,context));
        this.dashLength=a.getDimension(R.styleable.dashLineView_dashWidth,CommonUtils.dpToPx(5,context));
        this.strokeWidth=a.getDimension(R.styleable.dashLineView_dashStroke,CommonUtils.dpToPx(5,context));
        this.lineColor=a.getColor(R.styleable.dashLineView_dashColor, Color.parseColor("#FF6666"));
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is rebuilt on every draw, so a changed lineColor is picked up on the next
        // draw.
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(lineColor);
        int width=getMeasuredWidth();
        int height=getMeasuredHeight();
        // One period is a dash plus its gap, and only whole periods are drawn, so leftover width
        // stays empty. Example: width 100, dash 5 and gap 5 give 10 dashes starting at x = 0, 10,
        // … 90.
        float periods= (float) width/(dashLength+spacing);
        int dashCount= (int) Math.floor(periods);
        for (int i=0;i<dashCount;i++){
            float x=i*(dashLength+spacing);
            canvas.drawLine(x,0,x+dashLength,height,paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
