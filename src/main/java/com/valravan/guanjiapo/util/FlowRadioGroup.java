/*
 * A RadioGroup whose children flow left to right and wrap into new rows instead of staying in one
 * line. onMeasure measures all children and sizes the group to its widest row and to the sum of
 * its row heights, both including child margins. onLayout then walks the children again, using the
 * group's own width to decide each break, and positions them. Both passes read each child's layout
 * params as MarginLayoutParams, which RadioGroup's own params extend.
 */
package com.valravan.guanjiapo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class FlowRadioGroup extends RadioGroup{
    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        boolean newLine = false;
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int lineHeight = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            MarginLayoutParams margin = (MarginLayoutParams) child.getLayoutParams();

            // The break test uses the group's laid-out width, r - l, and counts the right padding.
            if (childLeft + margin.leftMargin + child.getMeasuredWidth()
                    + margin.rightMargin + getPaddingRight() > r - l) {
                newLine = true;
            } else {
                newLine = false;
            }

            if (newLine) {
                childLeft = getPaddingLeft();
                childTop += lineHeight;
                lineHeight = getChildAt(i).getMeasuredHeight()
                        + margin.topMargin + margin.bottomMargin;
            } else {
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight()
                        + margin.topMargin + margin.bottomMargin);
            }

            // A child that starts a new row loses its left margin, both here and in the advance
            // below, so it sits flush against the left padding.
            int left = childLeft + margin.leftMargin;

            if (newLine) {
                left -= margin.leftMargin;
            }

            child.layout(left, childTop + margin.topMargin, left
                    + child.getMeasuredWidth(), childTop + margin.topMargin
                    + child.getMeasuredHeight());

            childLeft += margin.leftMargin + child.getMeasuredWidth()
                    + margin.rightMargin;

            if (newLine) {
                childLeft -= margin.leftMargin;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        final int count = getChildCount();
        int lineWidth = 0;
        int lineHeight = 0;

        int maxLineWidth = 0;
        int totalHeight = 0;

        boolean newLine = false;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            MarginLayoutParams margin = (MarginLayoutParams) child.getLayoutParams();
            int widthEach = child.getMeasuredWidth() + margin.leftMargin + margin.rightMargin;
            int heightEach = child.getMeasuredHeight() + margin.topMargin + margin.bottomMargin;

            // A row breaks when the padding, the current row and this child together exceed the
            // spec width. Example: width 300, no padding, children 120 wide and 40 tall including
            // margins. The third child would make 360, so the rows are 240 and 120 wide and the
            // result is 240 by 80, unless a mode is EXACTLY.
            if (getPaddingLeft() + lineWidth + widthEach + getPaddingRight() > width) {

                newLine = true;
            }

            if (newLine) {
                maxLineWidth = Math.max(lineWidth, maxLineWidth);
                lineWidth = widthEach;

                totalHeight += lineHeight;
                lineHeight = heightEach;

                newLine = false;
            } else {
                lineWidth += widthEach;
                lineHeight = Math.max(lineHeight, heightEach);
            }

            // The final row has no later child to close it, so its width and height are folded in
            // here.
            if (i == count - 1) {
                maxLineWidth = Math.max(lineWidth, maxLineWidth);
                totalHeight += lineHeight;
            }
        }

        int measuredWidth = getPaddingLeft() + getPaddingRight() + maxLineWidth;
        int measuredHeight = getPaddingTop() + getPaddingBottom() + totalHeight;

        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? width : measuredWidth,
                (heightMode == MeasureSpec.EXACTLY) ? height : measuredHeight);
    }
}
