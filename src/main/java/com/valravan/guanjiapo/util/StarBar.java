package com.valravan.guanjiapo.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五星评分控件，点击或滑动打分
 */
public class StarBar extends View {
    private static final int STAR_COUNT = 5;
    private float starMark = 0;
    private boolean integerMark = false;
    private StarChangeListener onStarChangeListener;
    private Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel sizes: 30 dp per star and 8 dp per gap, fixed at construction.
     */
    private int starSize, starSpacing;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        starSize = (int) (30 * density);
        starSpacing = (int) (8 * density);
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
        fillPaint.setColor(Color.parseColor("#FFB400"));
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public void setOnStarChangeListener(StarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }

    public float getStarMark() {
        return starMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred width is five stars plus four gaps. At density 2 that is 5*60 + 4*16 = 364
        // px wide and 60 px high, subject to the parent's constraints.
        setMeasuredDimension(resolveSize(STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpacing, widthMeasureSpec),
                resolveSize(starSize, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each star plus its following gap counts as one point. At density 2 a touch at x = 190
        // gives 190 / 76 = 2.5.
        float mark = event.getX() / (starSize + starSpacing);
        // Touches left of the view or beyond the last star clamp to 0 or 5.
        mark = Math.max(0, Math.min(STAR_COUNT, mark));
        if (integerMark) {
            // In whole-star mode any partial star rounds up, so 2.5 becomes 3 and 0.1 becomes 1;
            // only exactly 0 stays 0.
            mark = (float) Math.ceil(mark);
        }
        // Moves within the same value cause no redraw and no repeated callback.
        if (mark != starMark) {
            starMark = mark;
            invalidate();
            if (onStarChangeListener != null) {
                onStarChangeListener.onStarChanged(starMark);
            }
        }
        // Claims every event in the gesture, so a drag keeps updating the score after the initial
        // down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = i * (starSize + starSpacing);
            Path star = starPath(left + starSize / 2f, starSize / 2f, starSize / 2f);
            canvas.drawPath(star, emptyPaint);
            // 已选部分（小数分只画一部分）
            float filled = Math.min(1, starMark - i);
            if (filled > 0) {
                // The clip is saved and restored per star so that one star's partial clip never
                // limits the next star.
                canvas.save();
                canvas.clipRect(left, 0, left + starSize * filled, starSize);
                canvas.drawPath(star, fillPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Builds a five-pointed star from ten points 36 degrees apart, alternating between the full
     * radius and 0.4 of it. Starting at -90 degrees puts the first outer point straight up.
     */
    private Path starPath(float cx, float cy, float radius) {
        Path path = new Path();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    public interface StarChangeListener {
        void onStarChanged(float mark);
    }
}
