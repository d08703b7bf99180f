/*
 * Draws the brushing magnifier. It copies a patch of the edited bitmap around the touch into this
 * view's square, then draws the brush circle and a frame on top. All geometry and paints live on
 * the shared RemoveWrinkleListener, which onDraw both reads and writes: clamping shifts
 * listener.popupBounds in place and stores offsetX and offsetY back on it. The inverse of
 * displayMatrix turns those screen-space bounds into bitmap pixels.
 */
package com.renvozo.smoothplus.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.elrovio.utils.DensityUtils;

class BrushCursorView extends View {
    private Paint paint = new Paint();
    final RemoveWrinkleListener listener;
    private RectF mappedRect;
    private RectF cursorRect;
    private Matrix matrix;

    public BrushCursorView(RemoveWrinkleListener listener, Context context) {
        super(context);
        this.listener = listener;
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(0xFF008000);
        paint.setStyle(Paint.Style.FILL);
        mappedRect = new RectF();
        matrix = new Matrix();
        // Fixed destination square, popupRadius*2 on each side from the origin; for a radius of 60
        // it spans 0,0 to 120,120, and each frame the sampled region is scaled into it.
        cursorRect = new RectF(0, 0, listener.popupRadius * 2, listener.popupRadius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] points = new float[]{listener.lastX, listener.lastY};
        // The matrix is rebuilt on every draw so that current zoom and pan are used. Resetting
        // first matters because invert leaves the target untouched and returns false when
        // displayMatrix cannot be inverted, so the mapping then falls back to identity.
        matrix.reset();
        listener.displayMatrix.invert(matrix);
        matrix.mapPoints(points);


        // 将放大区域限制在图片范围内
        if (listener.popupBounds.top < listener.imageRect.top) {
            // Each edge check pushes popupBounds back inside imageRect and records the shift; for
            // example, a top of 40 against an image top of 100 gives offsetY 60 and moves the
            // bounds down 60.
            listener.offsetY = listener.imageRect.top - listener.popupBounds.top;
            listener.popupBounds.offset(0, listener.offsetY);
        }
        if (listener.popupBounds.bottom > listener.imageRect.bottom) {
            listener.offsetY = listener.imageRect.bottom - listener.popupBounds.bottom;
            listener.popupBounds.offset(0, listener.offsetY);
        }
        if (listener.popupBounds.left < listener.imageRect.left) {
            listener.offsetX = listener.imageRect.left - listener.popupBounds.left;
            listener.popupBounds.offset(listener.offsetX, 0);
        }
        if (listener.popupBounds.right > listener.imageRect.right) {
            listener.offsetX = listener.imageRect.right - listener.popupBounds.right;
            listener.popupBounds.offset(listener.offsetX, 0);
        }
        // The clamped screen bounds become bitmap coordinates, then are truncated to ints for the
        // source Rect, so the sampled patch can lose up to a pixel on each edge.
        matrix.mapRect(mappedRect, listener.popupBounds);
        canvas.drawBitmap(listener.wrinkleView.editBitmap, new Rect((int) mappedRect.left, (int) mappedRect.top, (int) mappedRect.right, (int) mappedRect.bottom), cursorRect, paint);


        // Paints are built lazily on the first draw and stored on the listener, so later frames
        // reuse them instead of allocating new ones.
        if (listener.borderPaint == null) {
            listener.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            listener.borderPaint.setStyle(Paint.Style.STROKE);
            listener.borderPaint.setColor(0xccFFFFFF);
            listener.borderPaint.setStrokeWidth(2);
        }
        if (listener.fillPaint == null) {
            listener.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            listener.fillPaint.setStyle(Paint.Style.FILL);
            listener.fillPaint.setColor(0x80FFFFFF);
        }
        if (listener.framePaint == null) {
            listener.framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            listener.framePaint.setStyle(Paint.Style.STROKE);
            listener.framePaint.setColor(Color.WHITE);
            listener.framePaint.setStrokeWidth(2 * DensityUtils.getDensity(listener.context));
        }
        // The brush centre starts at the view centre and moves against the clamp shift; when the
        // bounds were pushed down 60, the circle is drawn 60 higher, matching how far the sampled
        // area moved.
        float x = getWidth() / 2 - listener.offsetX;
        float y = getHeight() / 2 - listener.offsetY;

        // The radius is half the pen size; the translucent fill is drawn before the border so the
        // stroke stays visible on top.
        canvas.drawCircle(x, y, listener.wrinkleView.getPenSize() / 2, listener.fillPaint);
        canvas.drawCircle(x, y, listener.wrinkleView.getPenSize() / 2, listener.borderPaint);
        canvas.drawRect(cursorRect, listener.framePaint);
    }
}
