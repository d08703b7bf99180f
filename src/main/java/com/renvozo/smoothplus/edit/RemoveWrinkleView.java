/*
 * Displays a bitmap that the user paints over to mark areas, keeping a translucent preview of the
 * current stroke in editBitmap, a same-size mask of white strokes on black in maskBitmap, and
 * matrices that map bitmap pixels to the screen. RemoveWrinkleListener drives it: startStroke,
 * continueStroke, then finishStroke or cancelStroke per gesture, and zoomImage with panImage
 * during pinches. The first draw with both a bitmap and a view size fits the image, optionally
 * zooms to a face and allocates the mask; later draws share the matrix with the listener and ease
 * the image back into bounds. finishStroke hands the mask to the BitmapCallback, and clearMask or
 * reset blanks it.
 */
package com.renvozo.smoothplus.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elrovio.utils.BitmapUtil;
import com.elrovio.utils.DensityUtils;

public class RemoveWrinkleView extends View {
	public static final int DEFAULT_PEN_SIZE_DP = 30;
	/**
	 * Fraction of the remaining gap that autoAlign closes per draw: 10 moves the image a tenth of
	 * the way each frame.
	 */
	private static final float TRANSLATE_DAMPING = 10;
	/**
	 * MAX_SCALE and MIN_SCALE bound zoom only through autoAlign, which eases back toward them;
	 * pinching can pass them, and fitFaceRect caps its zoom at MAX_SCALE.
	 */
	private static final float MAX_SCALE = 8;
	private static final float MIN_SCALE = 1;
	private float pivotX;
	private float pivotY;
	private Bitmap maskBitmap;
	private Canvas maskCanvas;
	private Canvas editCanvas;
	private Paint editStrokePaint;
	private Paint maskStrokePaint;
	private Path strokePath = new Path();
	private BitmapCallback maskReadyListener;
    private int bitmapWidth;
    private int bitmapHeight;

	private boolean initialized = false;
	/**
	 * User zoom relative to the fitted size, so 1 means the whole image fits the view; stroke
	 * widths divide by it.
	 */
	private float zoom = 1;
	/**
	 * Starts true so only the bitmap is drawn before prepareBitmaps; while true, onDraw skips the
	 * cursor and autoAlign.
	 */
	private boolean paused = true;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Bitmap pixels per screen pixel at zoom 1, from computeFitScale; it converts pen widths into
     * bitmap units.
     */
    private float fitScale;
	/**
	 * The fitted image rectangle (originalRect) moved by viewMatrix, i.e. where the image sits on
	 * screen now; the listener holds this same object.
	 */
	private RectF mappedRect = new RectF();
	private RectF imageRect = new RectF();

	private Paint cursorPaint;
	private Paint ringPaint;

	public Bitmap originalBitmap;
	public Bitmap editBitmap;

	private RemoveWrinkleListener touchListener;

	private ProgressCallback imgScaleChangedListener;

	/**
	 * Pen diameter in screen pixels, 30 dp; strokes convert it to bitmap pixels and the cursor
	 * circles use half of it.
	 */
	private int penSize;
	private float lastX = 0;
	private float lastY = 0;
	private float lastScreenX;
	private float lastScreenY;
	private boolean cursorVisible;

	public RemoveWrinkleView(Context context, AttributeSet attrs) {
		super(context, attrs);
        touchListener = new RemoveWrinkleListener(context, this);
        setOnTouchListener(touchListener);
        setFocusable(true);
        editStrokePaint = new Paint();
        maskStrokePaint = new Paint();
        configurePaint(editStrokePaint, 0x80FFFFFF);
        configurePaint(maskStrokePaint, Color.WHITE);
        penSize = DensityUtils.dip2px(context, DEFAULT_PEN_SIZE_DP);
	}

    // 返回图片像素与屏幕像素之比
    private float computeFitScale(int viewWidth, int viewHeight,
                                  int imageWidth, int imageHeight)
    {
        float viewAspect = (float) viewWidth / viewHeight;  // 屏幕宽高比
        float imageAspect = (float) imageWidth / imageHeight;  // 图片宽高比

        // The relatively longer side decides the fit: a 1080x1920 view (0.5625) and a 3000x4000
        // image (0.75) give 3000 / 1080, about 2.78, so the image shows at 1080x1440.
        if (viewAspect < imageAspect) {
            return (float) imageWidth / viewWidth;
        } else {
            return (float) imageHeight / viewHeight;
        }
    }

	private void configurePaint(Paint paint, int color) {
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(penSize);
	}

	/**
	 * Maps bitmap pixels to view pixels; the bitmap is drawn with it and stroke points are
	 * inverted through it.
	 */
	private Matrix imageMatrix = new Matrix();
	/**
	 * Holds only the pans and zooms applied after fitting; mapping the already fitted originalRect
	 * through it gives the on-screen image rectangle.
	 */
	private Matrix viewMatrix = new Matrix();
	private Matrix maskMatrix = new Matrix();

	/**
	 * Each unpaused draw calls this for one correction step: at zoom 1 or less it centres the
	 * image, when zoomed it closes gaps at the edges or centres an axis smaller than the view,
	 * then it pulls zoom back toward the allowed range, invalidating so the correction animates
	 * across frames.
	 */
	private void autoAlign(boolean isAnimation) {
		// 未放大时居中
		if ((Math.abs((mappedRect.left + mappedRect.right) / 2 - viewWidth / 2) > 1 || Math.abs((mappedRect.top + mappedRect.bottom) / 2 - viewHeight / 2) > 1) && zoom <= 1) {
			// E.g. an image centred 100 px right of the view centre moves left 10 px this frame,
			// then 9, and so on.
			imageMatrix.postTranslate(-((mappedRect.left + mappedRect.right) / 2 - viewWidth / 2) / TRANSLATE_DAMPING, -((mappedRect.top + mappedRect.bottom) / 2 - viewHeight / 2)
					/ TRANSLATE_DAMPING);
			viewMatrix.postTranslate(-((mappedRect.left + mappedRect.right) / 2 - viewWidth / 2) / TRANSLATE_DAMPING, -((mappedRect.top + mappedRect.bottom) / 2 - viewHeight / 2)
					/ TRANSLATE_DAMPING);
			maskMatrix.postTranslate(-((mappedRect.left + mappedRect.right) / 2 - viewWidth / 2) / TRANSLATE_DAMPING, -((mappedRect.top + mappedRect.bottom) / 2 - viewHeight / 2)
					/ TRANSLATE_DAMPING);
			if (isAnimation) {
				invalidate();
			}
		} else {
			// Zoomed wider than the view but shorter than it: close any gap at the left or right
			// edge and centre vertically.
			if (zoom > 1 && mappedRect.right - mappedRect.left > viewWidth && mappedRect.bottom - mappedRect.top < viewHeight) {
				if (mappedRect.left > 0) {
					imageMatrix.postTranslate(-mappedRect.left / TRANSLATE_DAMPING, -((mappedRect.top + mappedRect.bottom) / 2 - viewHeight / 2) / TRANSLATE_DAMPING);
					viewMatrix.postTranslate(-mappedRect.left / TRANSLATE_DAMPING, -((mappedRect.top + mappedRect.bottom) / 2 - viewHeight / 2) / TRANSLATE_DAMPING);
					if (isAnimation) {
						invalidate();
					}
				} else if (mappedRect.right < viewWidth) {
					imageMatrix.postTranslate((viewWidth - mappedRect.right) / TRANSLATE_DAMPING, -((mappedRect.top + mappedRect.bottom) / 2 - viewHeight / 2) / TRANSLATE_DAMPING);
					viewMatrix.postTranslate((viewWidth - mappedRect.right) / TRANSLATE_DAMPING, -((mappedRect.top + mappedRect.bottom) / 2 - viewHeight / 2) / TRANSLATE_DAMPING);
					maskMatrix.postTranslate((viewWidth - mappedRect.right) / TRANSLATE_DAMPING, -((mappedRect.top + mappedRect.bottom) / 2 - viewHeight / 2) / TRANSLATE_DAMPING);
					if (isAnimation) {
						invalidate();
					}
				} else {
					imageMatrix.postTranslate(0, -((mappedRect.top + mappedRect.bottom) / 2 - viewHeight / 2) / TRANSLATE_DAMPING);
					viewMatrix.postTranslate(0, -((mappedRect.top + mappedRect.bottom) / 2 - viewHeight / 2) / TRANSLATE_DAMPING);
					maskMatrix.postTranslate(0, -((mappedRect.top + mappedRect.bottom) / 2 - viewHeight / 2) / TRANSLATE_DAMPING);
					if (isAnimation) {
						invalidate();
					}
				}
			} else if (zoom > 1 && mappedRect.right - mappedRect.left < viewWidth && mappedRect.bottom - mappedRect.top > viewHeight) {
				if (mappedRect.top > 0) {
					imageMatrix.postTranslate(-((mappedRect.right + mappedRect.left) / 2 - viewWidth / 2) / TRANSLATE_DAMPING, -mappedRect.top / TRANSLATE_DAMPING);
					viewMatrix.postTranslate(-((mappedRect.right + mappedRect.left) / 2 - viewWidth / 2) / TRANSLATE_DAMPING, -mappedRect.top / TRANSLATE_DAMPING);
					maskMatrix.postTranslate(-((mappedRect.right + mappedRect.left) / 2 - viewWidth / 2) / TRANSLATE_DAMPING, -mappedRect.top / TRANSLATE_DAMPING);
					if (isAnimation) {
						invalidate();
					}
				} else if (mappedRect.bottom < viewHeight) {
					imageMatrix.postTranslate(-((mappedRect.right + mappedRect.left) / 2 - viewWidth / 2) / TRANSLATE_DAMPING, -(mappedRect.bottom - viewHeight) / TRANSLATE_DAMPING);
					viewMatrix.postTranslate(-((mappedRect.right + mappedRect.left) / 2 - viewWidth / 2) / TRANSLATE_DAMPING, -(mappedRect.bottom - viewHeight) / TRANSLATE_DAMPING);
					maskMatrix.postTranslate(-((mappedRect.right + mappedRect.left) / 2 - viewWidth / 2) / TRANSLATE_DAMPING, -(mappedRect.bottom - viewHeight) / TRANSLATE_DAMPING);
					if (isAnimation) {
						invalidate();
					}
				} else {
					imageMatrix.postTranslate(-((mappedRect.right + mappedRect.left) / 2 - viewWidth / 2) / TRANSLATE_DAMPING, 0);
					viewMatrix.postTranslate(-((mappedRect.right + mappedRect.left) / 2 - viewWidth / 2) / TRANSLATE_DAMPING, 0);
					maskMatrix.postTranslate(-((mappedRect.right + mappedRect.left) / 2 - viewWidth / 2) / TRANSLATE_DAMPING, 0);
					if (isAnimation) {
						invalidate();
					}
				}
			} else {
				// Larger than the view both ways: each edge that has pulled inside the view is
				// pushed back out by a tenth of its gap.
				if (zoom > 1 && (mappedRect.right - mappedRect.left) > viewWidth && (mappedRect.bottom - mappedRect.top) > viewHeight) {
					// 上下左右边界
					if (mappedRect.top > 0) {
						imageMatrix.postTranslate(0, -mappedRect.top / TRANSLATE_DAMPING);
						viewMatrix.postTranslate(0, -mappedRect.top / TRANSLATE_DAMPING);
						maskMatrix.postTranslate(0, -mappedRect.top / TRANSLATE_DAMPING);
						if (isAnimation) {
							invalidate();
						}
					}

					if (mappedRect.bottom < viewHeight) {
						imageMatrix.postTranslate(0, (viewHeight - mappedRect.bottom) / TRANSLATE_DAMPING);
                        viewMatrix.postTranslate(0, (viewHeight - mappedRect.bottom) / TRANSLATE_DAMPING);
                        maskMatrix.postTranslate(0, (viewHeight - mappedRect.bottom) / TRANSLATE_DAMPING);
                        if (isAnimation) {
                        	invalidate();
                        }
					}

					if (mappedRect.left > 0) {
						imageMatrix.postTranslate(-mappedRect.left / TRANSLATE_DAMPING, 0);
						viewMatrix.postTranslate(-mappedRect.left / TRANSLATE_DAMPING, 0);
						maskMatrix.postTranslate(-mappedRect.left / TRANSLATE_DAMPING, 0);
						if (isAnimation) {
							invalidate();
						}
					}
					if (mappedRect.right < viewWidth) {
						imageMatrix.postTranslate((viewWidth - mappedRect.right) / TRANSLATE_DAMPING, 0);
						viewMatrix.postTranslate((viewWidth - mappedRect.right) / TRANSLATE_DAMPING, 0);
						maskMatrix.postTranslate((viewWidth - mappedRect.right) / TRANSLATE_DAMPING, 0);
						if (isAnimation) {
							invalidate();
						}
					}
				}
			}

		}

		// The tolerance avoids chasing tiny errors; the eighth root of MIN_SCALE / zoom closes the
		// gap slowly, e.g. zoom 0.5 becomes about 0.545, scaled about the last pinch pivot.
		if (zoom - MIN_SCALE < -0.001f) {//缩小
            float scale = (float) Math.sqrt(Math.sqrt(Math.sqrt(MIN_SCALE / zoom)));
			zoom *= scale;
			imageMatrix.postScale(scale, scale, pivotX, pivotY);
			viewMatrix.postScale(scale, scale, pivotX, pivotY);
			maskMatrix.postScale(scale, scale, pivotX, pivotY);
			if (isAnimation) {
				invalidate();
			}
		} else if (zoom - MAX_SCALE > 0.001f) {//放大
            // Above MAX_SCALE the fourth root is used, e.g. zoom 16 gives 0.5 to the power 1/4,
            // about 0.84, so zoom drops to about 13.5.
            float scale = (float) Math.sqrt(Math.sqrt(MAX_SCALE / zoom));
			zoom *= scale;
			imageMatrix.postScale(scale, scale, pivotX, pivotY);
			viewMatrix.postScale(scale, scale, pivotX, pivotY);
			maskMatrix.postScale(scale, scale, pivotX, pivotY);
			if (isAnimation) {
				invalidate();
			}
		}
	}

	/**
	 * Runs from onDraw until it succeeds; it returns false and changes nothing until both a bitmap
	 * and a non-zero size are known.
	 */
	private boolean prepareBitmaps() {
        if (editBitmap != null && viewWidth > 0 && viewHeight > 0) {
            fitScale = computeFitScale(viewWidth, viewHeight,
                    editBitmap.getWidth(), editBitmap.getHeight());
            imageMatrix.setScale(1.0f / fitScale, 1.0f / fitScale);
            int scaledW = (int) (bitmapWidth / fitScale);
            int scaledH = (int) (bitmapHeight / fitScale);

            // 把图片放在中间
            int dx = (viewWidth - scaledW) / 2;
            int dy = (viewHeight - scaledH) / 2;
            imageMatrix.postTranslate(dx, dy);
            maskMatrix.postTranslate(dx, dy);
            // Records the fitted rectangle before any face zoom; fitFaceRect moves viewMatrix
            // alongside imageMatrix, so mapping this rectangle through viewMatrix still lands on
            // the image.
            originalRect = new RectF(0, 0, bitmapWidth, bitmapHeight);
            this.imageMatrix.mapRect(originalRect);

            fitFaceRect();
            imageRect = new RectF(0,0,bitmapWidth, bitmapHeight);
            this.imageMatrix.mapRect(imageRect);
            maskBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
            maskCanvas.drawColor(Color.BLACK);
            paused = false;
            return true;
        }
		return false;
	}

    private RectF faceRect;
    private boolean hasFaceRectFlag = false;

	/**
	 * Moves the face to the centre of the fitted image and zooms there so the face spans about
	 * three quarters of the image width, capped at MAX_SCALE; the face rectangle is taken in
	 * bitmap pixels and mapped to view coordinates in place, changing the caller's RectF.
	 */
	private void fitFaceRect() {
		if (hasFaceRectFlag && faceRect != null) {
			imageMatrix.mapRect(faceRect);

            imageRect = new RectF(0, 0, bitmapWidth, bitmapHeight);
            this.imageMatrix.mapRect(imageRect);
            float centerX = (imageRect.left + imageRect.right) / 2;
            float centerY = (imageRect.top + imageRect.bottom) / 2;
            float picWidth = imageRect.right - imageRect.left;

            float faceCenterX = (faceRect.left + faceRect.right) / 2;
            float faceCenterY = (faceRect.top + faceRect.bottom) / 2;
            float faceWidth = faceRect.right - faceRect.left;

            float dx = centerX - faceCenterX;
            float dy = centerY - faceCenterY;

            imageMatrix.postTranslate(dx, dy);
            maskMatrix.postTranslate(dx, dy);
            viewMatrix.postTranslate(dx, dy);
            // E.g. an image 1080 px wide with a 360 px face gives 1080 / 360 * 0.75 = 2.25.
            float scale = picWidth / faceWidth * 0.75f;
            scale = scale > MAX_SCALE ? MAX_SCALE : scale;
            // The face now sits at the image center, so the zoom pivots there.
            imageMatrix.postScale(scale, scale, centerX, centerY);
            maskMatrix.postScale(scale, scale, centerX, centerY);
            viewMatrix.postScale(scale, scale, centerX, centerY);
            zoom = scale;
            if(zoom != MIN_SCALE && imgScaleChangedListener != null){
                imgScaleChangedListener.onProgressChanged(zoom);
            }
		}
	}

	public boolean centerCursor = false;

	/**
	 * Copies the original again so each redraw of the translucent stroke path starts from a clean
	 * image instead of stacking alpha.
	 */
	private void refreshEditBitmap() {
		BitmapUtil.recycle(editBitmap);
        editBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
		editCanvas = new Canvas(editBitmap);
		invalidate();
	}

	/**
	 * The view takes ownership and recycles the previous original and edit bitmaps; a null bitmap
	 * changes nothing.
	 */
	private void setBitmap(Bitmap bitmap) {
		if (bitmap != null) {
            BitmapUtil.recycle(originalBitmap);
			originalBitmap = bitmap;
            BitmapUtil.recycle(editBitmap);
			editBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			editCanvas = new Canvas(editBitmap);
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
		}
	}

	public void notifyZoomChanged() {
		if (imgScaleChangedListener != null) {
			imgScaleChangedListener.onProgressChanged(zoom);
		}
	}

	/**
	 * The face zoom is armed only when both arguments are non-null; the image is set either way,
	 * and the zoom happens at the next preparation.
	 */
	public void setFaceImage(Bitmap image, RectF faceRect) {
        if (faceRect != null && image != null) {
            hasFaceRectFlag = true;
            this.faceRect = faceRect;
        }
        setBitmap(image);
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		invalidate();
	}

	public void panImage(float dx, float dy) {
		imageMatrix.postTranslate(dx, dy);
		viewMatrix.postTranslate(dx, dy);
		maskMatrix.postTranslate(dx, dy);
		invalidate();
	}

	/**
	 * Unlike panImage this does not invalidate; the listener pans right after zooming, which
	 * redraws.
	 */
	public void zoomImage(float pivotX, float pivotY, float scale, float scaleY) {
		zoom *= scale;
		imageMatrix.postScale(scale, scale, pivotX, pivotY);
		viewMatrix.postScale(scale, scale, pivotX, pivotY);
		maskMatrix.postScale(scale, scale, pivotX, pivotY);
	}

	/**
	 * 清除Mask层
	 */
	public void clearMask() {
		// Only repaints the existing mask black, so maskBitmap must already exist from
		// prepareBitmaps.
		maskCanvas = new Canvas(maskBitmap);
		maskCanvas.drawColor(Color.BLACK);
	}

	/**
	 * Called off the UI thread once a stroke has been applied: the next stroke starts clean.
	 */
	public void reset() {
		strokePath.reset();
		clearMask();
		postInvalidate();
	}

	/**
	 * 游标是否可见
	 * 
	 * @param visible
	 */
	public void setCursorVisible(boolean visible) {
		cursorVisible = visible;
	}

	public void setPivot(float pivotX, float pivotY) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	public void continueStroke(float x, float y) {
        float[] ps = new float[] { x, y };
        Matrix inv = new Matrix();
        // The touch point goes through the inverse of imageMatrix into bitmap pixels, so the path
        // stays in bitmap coordinates whatever the pan and zoom.
        imageMatrix.invert(inv);
        inv.mapPoints(ps);
        float mx = ps[0];
        float my = ps[1];

		float dx = Math.abs(mx - lastX);
		float dy = Math.abs(my - lastY);
		if (dx >= 3 || dy >= 3) {
			float cx = (lastX + mx) / 2;
			float cy = (lastY + my) / 2;
			// Curving to the midpoint with the previous point as control smooths the path through
			// the sampled points.
			strokePath.quadTo(lastX, lastY, cx, cy);
			// Converts the screen pen size into bitmap pixels, e.g. 90 px * 2.78 / zoom 2 is about
			// 125 px, so the mark keeps its on-screen size at any zoom.
			editStrokePaint.setStrokeWidth(penSize * fitScale /zoom);
			maskStrokePaint.setStrokeWidth(penSize * fitScale /zoom);
			// The preview is restored before the whole path is drawn again so overlapping parts do
			// not build up alpha; the opaque white mask needs no such reset.
			refreshEditBitmap();
			editCanvas.drawPath(strokePath, editStrokePaint);
			maskCanvas.drawPath(strokePath, maskStrokePaint);
			lastX = mx;
			lastY = my;
			lastScreenX = x;
			lastScreenY = y;
		}
		invalidate();
	}

	public void startStroke(float x, float y) {
        float[] ps = new float[] { x, y };
        Matrix invs = new Matrix();
        imageMatrix.invert(invs);
        invs.mapPoints(ps);
        float mx = ps[0];
        float my = ps[1];
        strokePath.reset();
        strokePath.moveTo(mx, my);
		editStrokePaint.setStrokeWidth(penSize * fitScale/zoom);
		maskStrokePaint.setStrokeWidth(penSize * fitScale/zoom);
		editCanvas.drawPath(strokePath, editStrokePaint);
		maskCanvas.drawPath(strokePath, maskStrokePaint);
		lastX = mx;
		lastY = my;
		lastScreenX = x;
		lastScreenY = y;
		invalidate();
	}

	public void finishStroke(float x, float y) {
		// Ends the path at the last accepted point, paints it once more into preview and mask,
		// then hands the mask over; path and preview are cleared, but the mask keeps the stroke
		// until reset or clearMask.
		strokePath.lineTo(lastX, lastY);
		editStrokePaint.setStrokeWidth(penSize * fitScale/zoom);
		maskStrokePaint.setStrokeWidth(penSize * fitScale/zoom);
		editCanvas.drawPath(strokePath, editStrokePaint);
		maskCanvas.drawPath(strokePath, maskStrokePaint);
		if (maskReadyListener != null) {
			maskReadyListener.onBitmapReady(maskBitmap);
		}
        strokePath.reset();
        refreshEditBitmap();
		invalidate();
	}

	public void cancelStroke() {
        // Drops the path and the preview; the mask keeps what was painted, which the listener
        // clears when the gesture ends.
        strokePath.reset();
        refreshEditBitmap();
        invalidate();
    }

    public RectF getImageRect() {
        return imageRect;
    }

    public int getPenSize() {
		return penSize;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		touchListener.dismissPopup();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (editBitmap != null && !editBitmap.isRecycled()) {
			if (!initialized) {
				if (!prepareBitmaps()) {
					return;
				}
				initialized = true;
			}
			canvas.drawBitmap(editBitmap, imageMatrix, bitmapPaint);

			// Each draw shares the current matrix and on-screen rectangle with the listener, which
			// sizes and positions its popup from them.
			touchListener.setDisplayMatrix(imageMatrix);
			viewMatrix.mapRect(mappedRect, originalRect);
			touchListener.setImageRect(mappedRect);
			imageRect.set(mappedRect);
			if (!paused) {
				if (ringPaint == null) {
					ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					ringPaint.setStyle(Paint.Style.STROKE);
					ringPaint.setColor(0xCCFFFFFF);
					ringPaint.setAntiAlias(true);
					ringPaint.setStrokeWidth(DensityUtils.dip2px(getContext(), 2));
				}
				if (cursorPaint == null) {
					cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					cursorPaint.setStyle(Paint.Style.FILL);
					cursorPaint.setColor(0x80FFFFFF);
					cursorPaint.setAntiAlias(true);
				}
				if (cursorVisible) {
					canvas.drawCircle(lastScreenX, lastScreenY, penSize / 2, cursorPaint);
					canvas.drawCircle(lastScreenX, lastScreenY, penSize / 2, ringPaint);
				}
				if (centerCursor) {
					lastScreenX = getWidth() / 2;
					lastScreenY = getHeight() / 2;
					canvas.drawCircle(lastScreenX, lastScreenY, penSize / 2, cursorPaint);
					canvas.drawCircle(lastScreenX, lastScreenY, penSize / 2, ringPaint);
				}

				// One alignment step per unpaused draw; it invalidates while a correction is under
				// way, so the next draw continues it.
				autoAlign(true);
			}

		}
	}

	private RectF originalRect = new RectF();
	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Zero sizes are ignored; prepareBitmaps fits to whatever size was last stored.
		if (w > 0 && h > 0) {
            viewWidth = w;
            viewHeight = h;
		}
	}

	public void setImage(Bitmap bitmap) {
		// A bitmap of another size is fitted again, without the earlier face, on the next draw.
		if (bitmap != null && (bitmap.getWidth() != bitmapWidth || bitmap.getHeight() != bitmapHeight)) {
			initialized = false;
			hasFaceRectFlag = false;
			zoom = 1;
			// imageMatrix needs no reset here because prepareBitmaps replaces it with setScale.
			viewMatrix.reset();
			maskMatrix.reset();
		}
		setBitmap(bitmap);
	}

	public void setImgScaleChangedListener(ProgressCallback imgScaleChangedListener) {
		this.imgScaleChangedListener = imgScaleChangedListener;
	}

	public void setOnMaskReadyListener(BitmapCallback listener) {
		this.maskReadyListener = listener;
	}
}
