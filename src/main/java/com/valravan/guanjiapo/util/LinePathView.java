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

/**
 * Freehand drawing view. Finished strokes are baked into an off-screen bitmap the size of the
 * view. The stroke in progress lives in path until the finger lifts.
 */
public class LinePathView extends View {
    private Bitmap bitmap;
    private Canvas canvas;
    private Context context;
    private final Paint paint = new Paint();
    private final Path path = new Path();
    private float lastX;
    private float lastY;
    private boolean  touched = false;
    private int paintWidth = 10;
    private int penColor = Color.BLACK;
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

        // A negative margin counts as no margin.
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
        // Right and bottom are clamped to the last pixel index. Example: content in columns 100 to
        // 300, blank 10 and width 480 give left 90 and width 220.
        int right = lastColumn + blank;
        int bottom = lastRow + blank;
        return Bitmap.createBitmap(bitmap, left, top,
                (right > maxX ? maxX : right) - left,
                (bottom <= maxY ? bottom : maxY) - top);
    }

    /**
     * Starts a new stroke at the touch point, discarding any unfinished path.
     */
    private void startPath(MotionEvent paramMotionEvent)
    {
        this.path.reset();
        float f1 = paramMotionEvent.getX();
        float f2 = paramMotionEvent.getY();
        this.lastX = f1;
        this.lastY = f2;
        this.path.moveTo(f1, f2);
    }

    private void movePath(MotionEvent paramMotionEvent)
    {
        float f1 = paramMotionEvent.getX();
        float f2 = paramMotionEvent.getY();
        float f3 = this.lastX;
        float f4 = this.lastY;
        float f5 = Math.abs(f1 - f3);
        float f6 = Math.abs(f2 - f4);
        // Moves under 3px on both axes are ignored to cut jitter. The curve ends at the midpoint,
        // with the previous point as control. Example: from (0,0) to (10,4) it ends at (5,2).
        if ((f5 >= 3.0F) || (f6 >= 3.0F))
        {
            float f7 = (f1 + f3) / 2.0F;
            float f8 = (f2 + f4) / 2.0F;
            this.path.quadTo(f3, f4, f7, f8);
            this.lastX = f1;
            this.lastY = f2;
        }
    }

    /**
     * Does nothing before the first size change. CLEAR mode makes every pixel transparent whatever
     * backColor is.
     */
    public void clear()
    {
        if (this.canvas != null)
        {
            this.touched = false;
            this.paint.setColor(this.penColor);
            Canvas localCanvas = this.canvas;
            PorterDuff.Mode localMode = PorterDuff.Mode.CLEAR;
            localCanvas.drawColor(this.backColor, localMode);
            this.paint.setColor(this.penColor);
            invalidate();
        }
    }

    /**
     * Sets up the shared paint used for both the bitmap blit and the strokes.
     */
    public void init(Context paramContext)
    {
        this.context = paramContext;
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        Paint localPaint = this.paint;
        int i = this.paintWidth;
        localPaint.setStrokeWidth(i);
        this.paint.setColor(this.penColor);
    }

    public void saveToFile(String paramString)
            throws IOException
    {
        // Saves the whole bitmap without cropping.
        saveToFileCropped(paramString, false, 0);
    }

    public void saveToFileCropped(String paramString, boolean paramBoolean, int paramInt)
            throws IOException
    {
        // The bitmap is scaled to width 480 before cropping, so blank is measured in pixels of the
        // scaled image.
        Bitmap localBitmap1 = CommonUtils.scaleBitmapToWidth(this.bitmap, 480);
        Bitmap localBitmap2 = paramBoolean ? cropBitmap(localBitmap1, paramInt) : localBitmap1;
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        // PNG keeps transparency. The quality value 100 has no effect for PNG.
        localBitmap2.compress(Bitmap.CompressFormat.PNG, 100, localByteArrayOutputStream);
        byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
        if (arrayOfByte != null)
        {
            File localFile = new File(paramString);
            // An existing file is removed first, then the whole byte array is written.
            if (localFile.exists())
                localFile.delete();
            OutputStream localFileOutputStream = new FileOutputStream(localFile);
            localFileOutputStream.write(arrayOfByte);
            localFileOutputStream.close();
        }
    }

    /**
     * Returns a capture of the whole view, which includes a stroke still in progress.
     */
    public Bitmap getBitMap()
    {
        setDrawingCacheEnabled(true);
        buildDrawingCache();
        Bitmap localBitmap = getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        setDrawingCacheEnabled(false);
        return localBitmap;
    }

    /**
     * touched becomes true only after a move. A tap with no movement leaves it false. clear and
     * size changes reset it.
     */
    public boolean getTouched()
    {
        return this.touched;
    }

    @Override
    protected void onDraw(Canvas paramCanvas)
    {
        super.onDraw(paramCanvas);
        // The committed bitmap is drawn first, then the live path on top. The bitmap exists only
        // after onSizeChanged.
        paramCanvas.drawBitmap(this.bitmap, 0.0F, 0.0F, this.paint);
        paramCanvas.drawPath(this.path, this.paint);
    }

    @Override
    protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
        Bitmap.Config localConfig = Bitmap.Config.ARGB_8888;
        // A size change replaces the bitmap with a blank one filled with backColor, so earlier
        // drawing is dropped.
        Bitmap localBitmap = Bitmap.createBitmap(getWidth(), getHeight(), localConfig);
        this.bitmap = localBitmap;
        this.canvas = new Canvas(this.bitmap);
        this.canvas.drawColor(this.backColor);
        this.touched = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
        // The action is not masked, so secondary-pointer actions fall to default.
        switch (paramMotionEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                this.startPath(paramMotionEvent);
                break;
            case MotionEvent.ACTION_UP:
                // On lift the stroke is committed to the bitmap, and the path is reset so it is
                // not drawn twice.
                this.canvas.drawPath(this.path, this.paint);
                this.path.reset();
                break;
            case MotionEvent.ACTION_MOVE:
                this.touched = true;
                this.movePath(paramMotionEvent);
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps move and up events coming after the down event.
        return true;
    }

    public void setBackColor(int paramInt)
    {
        // Only the next bitmap fill and the crop comparison use this value. The current bitmap is
        // not repainted.
        this.backColor = paramInt;
    }

    public void setPaintWidth(int paramInt)
    {
        // A non-positive width falls back to 10.
        if (paramInt <= 0)
            paramInt = 10;
        this.paintWidth = paramInt;
        this.paint.setStrokeWidth(this.paintWidth);
    }

    public void setPenColor(int paramInt)
    {
        this.penColor = paramInt;
        // The new color also applies to the stroke in progress, since it shares the paint.
        this.paint.setColor(this.penColor);
    }
}
