/*
 * Collects finger strokes into a bitmap. onSizeChanged creates a bitmap the size of the view with
 * a Canvas over it. Touch events build a smoothed Path for the stroke in progress, and lifting the
 * finger draws that path into the bitmap. onDraw paints the bitmap and then the live path. The
 * save methods scale the bitmap to 480 wide, optionally crop it to the strokes, and write it as
 * PNG. The bitmap and canvas exist only after the first size change.
 */
package com.valravan.guanjiapo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LinePathView extends View {
    /**
     * Holds every finished stroke; it is replaced, and so emptied, on each size change.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private Context context;
    private final Paint paint = new Paint();
    private final Path path = new Path();
    /**
     * Last point accepted by movePath, used as the next curve's control point.
     */
    private float lastX;
    private float lastY;
    /**
     * True once a finger has moved since the last clear or resize; a tap without movement leaves
     * it false.
     */
    private boolean  touched = false;
    private int paintWidth = 10;
    private int penColor = Color.BLACK;
    /**
     * Fills each new bitmap and is also the pixel value that cropBitmap treats as empty.
     */
    private int backColor = Color.TRANSPARENT;

    public LinePathView(Context context) {
        super(context);
        init(context);
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LinePathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // Crops the area around the drawn content, leaving the given margin of blank space.
    private Bitmap cropBitmap(Bitmap bitmap, int blank) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int[] row = new int[width];

        // Each scan looks for the first line holding any pixel not exactly equal to backColor, so
        // anti-aliased stroke edges count as content.
        int firstRow = 0;
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            boolean found = false;
            for (int pixel : row) {
                if (pixel != backColor) {
                    found = true;
                    break;
                }
            }
            if (found) {
                firstRow = y;
                break;
            }
        }

        int maxY = height - 1;
        int lastRow = 0;
        for (int y = maxY; y >= 0; y--) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            boolean found = false;
            for (int pixel : row) {
                if (pixel != backColor) {
                    found = true;
                    break;
                }
            }
            if (found) {
                lastRow = y;
                break;
            }
        }

        int[] column = new int[height];
        int firstColumn = 0;
        for (int x = 0; x < width; x++) {
            bitmap.getPixels(column, 0, 1, x, 0, 1, height);
            boolean found = false;
            for (int pixel : column) {
                if (pixel != backColor) {
                    found = true;
                    break;
                }
            }
            if (found) {
                firstColumn = x;
                break;
            }
        }

        int maxX = width - 1;
        int lastColumn = 0;
        for (int x = maxX; x > 0; x--) {
            bitmap.getPixels(column, 0, 1, x, 0, 1, height);
            boolean found = false;
            for (int pixel : column) {
                if (pixel != backColor) {
                    found = true;
                    break;
                }
            }
            if (found) {
                lastColumn = x;
                break;
            }
        }

        // Example: content in rows 50 to 120 and columns 100 to 300 with blank 10 gives left 90,
        // top 40, right 310 and bottom 130. The crop starts at (90, 40) and is 220 by 90. The far
        // edges are clamped to the last column and row.
        if (blank < 0) {
            blank = 0;
        }
        int left = firstColumn - blank;
        if (left <= 0) {
            left = 0;
        }
        int top = 0;
        if (firstRow - blank > 0) {
            top = firstRow - blank;
        }
        int right = lastColumn + blank;
        int bottom = lastRow + blank;
        return Bitmap.createBitmap(bitmap, left, top,
                (right > maxX ? maxX : right) - left,
                (bottom <= maxY ? bottom : maxY) - top);
    }

    private void startPath(MotionEvent event)
    {
        this.path.reset();
        float x = event.getX();
        float y = event.getY();
        this.lastX = x;
        this.lastY = y;
        this.path.moveTo(x, y);
    }

    private void movePath(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        float prevX = this.lastX;
        float prevY = this.lastY;
        float dx = Math.abs(x - prevX);
        float dy = Math.abs(y - prevY);
        // Moves shorter than 3 px on both axes are dropped without updating lastX and lastY, so
        // small jitters add up until one axis passes the threshold.
        if ((dx >= 3.0F) || (dy >= 3.0F))
        {
            float midX = (x + prevX) / 2.0F;
            float midY = (y + prevY) / 2.0F;
            // The previous point is the control point and the midpoint is the end, so consecutive
            // curves join smoothly. Example: a move from (10, 10) to (14, 10) adds a curve ending
            // at (12, 10).
            this.path.quadTo(prevX, prevY, midX, midY);
            this.lastX = x;
            this.lastY = y;
        }
    }

    public void clear()
    {
        // Before the first size change there is no canvas, so nothing happens.
        if (this.canvas != null)
        {
            this.touched = false;
            this.paint.setColor(this.penColor);
            // CLEAR mode erases every pixel to fully transparent, whatever color is passed.
            this.canvas.drawColor(this.backColor, PorterDuff.Mode.CLEAR);
            this.paint.setColor(this.penColor);
            invalidate();
        }
    }

    public void init(Context context)
    {
        this.context = context;
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.paintWidth);
        this.paint.setColor(this.penColor);
    }

    public void saveToFile(String path)
            throws IOException
    {
        saveToFileCropped(path, false, 0);
    }

    public void saveToFileCropped(String path, boolean crop, int blank)
            throws IOException
    {
        // Scaling happens first, so cropping and its blank margin work in the scaled image's
        // pixels.
        Bitmap scaled = CommonUtils.scaleBitmapToWidth(this.bitmap, 480);
        Bitmap output = crop ? cropBitmap(scaled, blank) : scaled;
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        output.compress(Bitmap.CompressFormat.PNG, 100, bytesOut);
        byte[] bytes = bytesOut.toByteArray();
        if (bytes != null)
        {
            File file = new File(path);
            // An existing file is deleted and replaced; write errors reach the caller as
            // IOException.
            if (file.exists())
                file.delete();
            OutputStream fileOut = new FileOutputStream(file);
            fileOut.write(bytes);
            fileOut.close();
        }
    }

    public Bitmap getBitMap()
    {
        setDrawingCacheEnabled(true);
        buildDrawingCache();
        // The drawing cache holds the bitmap plus any stroke in progress; the copy stays valid
        // after the cache is disabled.
        Bitmap capture = getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        setDrawingCacheEnabled(false);
        return capture;
    }

    public boolean getTouched()
    {
        return this.touched;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, this.paint);
        canvas.drawPath(this.path, this.paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        this.bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(this.bitmap);
        this.canvas.drawColor(this.backColor);
        this.touched = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                this.startPath(event);
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger commits the stroke to the bitmap and resets the path, so
                // onDraw does not paint it twice.
                this.canvas.drawPath(this.path, this.paint);
                this.path.reset();
                break;
            case MotionEvent.ACTION_MOVE:
                this.touched = true;
                this.movePath(event);
                break;
            default:
                break;
        }
        invalidate();
        // Consuming the down event keeps the move and up events coming to this view.
        return true;
    }

    /**
     * Does not repaint; the new color takes effect on the next size change and in later crops.
     */
    public void setBackColor(int backColor)
    {
        this.backColor = backColor;
    }

    public void setPaintWidth(int paintWidth)
    {
        // Zero or negative widths fall back to the default of 10.
        if (paintWidth <= 0)
            paintWidth = 10;
        this.paintWidth = paintWidth;
        this.paint.setStrokeWidth(this.paintWidth);
    }

    public void setPenColor(int penColor)
    {
        this.penColor = penColor;
        this.paint.setColor(this.penColor);
    }
}
