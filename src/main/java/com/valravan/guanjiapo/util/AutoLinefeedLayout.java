/*
 * Lays its children out left to right and starts a new row whenever the next child is wider than
 * the space left in the current row. onMeasure first measures every child. When the height mode is
 * AT_MOST or UNSPECIFIED, it then runs the row-breaking walk in measureWrappedHeight to turn the
 * wrapped rows into an exact height. onLayout repeats the walk in layoutChildren to place each
 * child. Each row is as tall as its tallest child, and rows stack with no gap between them.
 */
package com.valravan.guanjiapo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoLinefeedLayout extends ViewGroup{
    public AutoLinefeedLayout(Context context) {
        this(context, null);
    }

    public AutoLinefeedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLinefeedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    //获得该控件所需要的高度
    private int measureWrappedHeight(int widthSize){
        // Sums row heights from measured child sizes, so it must run after the children are
        // measured. Example: width 300 with 10 padding on each side leaves 280. Children of 100x40
        // and 100x50 use 200 of the first row. The third child, 100x30, needs 100 but only 80
        // remain, so it wraps. The height is 50 + 30 + 20 padding = 100.
        int height = getPaddingTop() + getPaddingBottom();
        int remainWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int maxHeight = 0;
        for(int i = 0; i < getChildCount(); i++){
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if(remainWidth < childWidth){
                height += maxHeight;
                remainWidth = widthSize - getPaddingLeft() - getPaddingRight();
                maxHeight = 0;
            }
            remainWidth -= childWidth;
            maxHeight = Math.max(childHeight, maxHeight);
        }
        // The last row is never closed inside the loop, so its height is added here.
        height += maxHeight;
        return height;
    }
    //控件显示
    private void layoutChildren(){
        int childCount = getChildCount();
        int parentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int left = getPaddingLeft();
        int maxHeight = 0;
        int remainWidth = parentWidth;
        for(int i = 0; i < childCount; i++){
            View child = getChildAt(i);
            if(child == null || child.getVisibility() == GONE){
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A child exactly as wide as the remaining space still fits; only a strictly wider one
            // starts a new row.
            if(remainWidth < childWidth){
                top += maxHeight;
                left = getPaddingLeft();
                remainWidth = parentWidth;
                maxHeight = 0;
            }
            layoutChild(child, left, top, childWidth, childHeight);
            left += childWidth;
            remainWidth -= childWidth;
            maxHeight = Math.max(maxHeight, childHeight);
        }
    }

    private void layoutChild(View child, int left, int top, int childWidth, int childHeight){
        int right = left + childWidth;
        int bottom = top + childHeight;
        child.layout(left, top, right, bottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量 child
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        // 设置 自己的大小
        if(heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED){
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int height = measureWrappedHeight(widthSize);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
