/*
 * A scratch-off surface. A gray layer the size of the view is drawn, and finger strokes painted
 * into an off-screen mask are drawn over it with XOR, so the stroked areas turn transparent.
 * onSizeChanged rebuilds both bitmaps, touch events add smoothed strokes to a path drawn into the
 * mask, and onDraw combines the two inside a saved layer.
 */
package com.leo.beauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.PrefsUtil;

public class ImageEraserView extends View {
    public ImageEraserView(final Context context) {
        super(context);
    }

    public ImageEraserView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageEraserView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    private Bitmap sourceBitmap = null;

    private Bitmap maskBitmap = null;

    private Path strokePath = new Path();

    /**
     * A 40 px black stroke with round caps and joins; under XOR its alpha, not its color, decides
     * what is cleared.
     */
    private Paint strokePaint = createStrokePaint();

    private Canvas maskCanvas = null;

    private float lastX;

    private float lastY;

    private int scratchX = 0;

    private int scratchY = 0;

    int mode = 0;

    private boolean enabled = true;

    private RectF drawArea;

    private DrawAreaRateCallback drawAreaRateCallback;

    MediaPlayer soundPlayer;

    public interface DrawAreaRateCallback {

    }

    public void setOnDrawAreaRateCallback(DrawAreaRateCallback callback) {
        drawAreaRateCallback = callback;
    }

    private static Paint createStrokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(40);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-sized pass skips allocation, since Bitmap.createBitmap rejects zero width or
        // height; any new size starts a blank mask and drops earlier strokes.
        if (w <= 0 || h <= 0) {
            return;
        }
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        drawArea = new RectF(0, 0, w, h);
        sourceBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        sourceBitmap.eraseColor(Color.GRAY);
    }

    private void playSoundIfEnabled() {
        // Sound plays only when the stored close_volume flag is true; it defaults to false.
        boolean playSound = PrefsUtil.getBoolean(getContext(), "close_volume", false);
        if (playSound) {
            soundPlayer.start();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        super.onDraw(canvas);

        if (sourceBitmap != null) {

            // The off-screen layer limits the XOR to these two bitmaps, so content already drawn
            // beneath the view is not cleared.
            int layer = canvas.saveLayer(drawArea.left, drawArea.top, drawArea.right, drawArea.bottom, null,
                    Canvas.ALL_SAVE_FLAG);

            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

            canvas.drawBitmap(sourceBitmap, new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
                    drawArea, null);
            // XOR leaves gray where the mask is empty and clears it where both are opaque, so
            // strokes show through as holes.
            canvas.drawBitmap(maskBitmap, new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()), drawArea,
                    paint);

            paint.setXfermode(null);

            canvas.restoreToCount(layer);
        }

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.GONE) {
            this.enabled = false;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        int action = event.getAction();
        float x = event.getX() - drawArea.left;
        float y = event.getY() - drawArea.top;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                strokePath.reset();
                strokePath.moveTo(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);

                // Moves under 4 px on both axes add nothing to the path, but the view still
                // redraws.
                if (dx >= 4 || dy >= 4) {
                    // The last point becomes the control point and the midpoint the end point:
                    // going from (10,10) to (20,14) adds a curve ending at (15,12), which rounds
                    // the corners between samples.
                    strokePath.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
                    lastX = x;
                    lastY = y;
                    maskCanvas.drawPath(strokePath, strokePaint);
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Ends the stroke at the last accepted point, draws it once more and resets the
                // path, so the next touch starts a new stroke.
                strokePath.lineTo(lastX, lastY);
                maskCanvas.drawPath(strokePath, strokePaint);
                strokePath.reset();
                invalidate();
                playSoundIfEnabled();
                break;
            }
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }
}
