/*
 * Turns touches on a RemoveWrinkleView into painting and pinch zoom, and keeps a magnifier popup
 * built around BrushCursorView near the top of the screen. A mode field carries each gesture:
 * ACTION_DOWN starts a stroke in DRAW, a second finger cancels it and switches to PINCHZOOM (or
 * UNDEFINED if the fingers are too close), and ACTION_UP or ACTION_CANCEL either finishes the
 * stroke or clears the mask, then returns to UNDEFINED. Once its image is prepared, the view
 * passes its matrix and on-screen image rectangle back on each draw, and updatePopupSize uses that
 * rectangle to keep the popup no larger than the image.
 */
package com.renvozo.smoothplus.edit;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.elrovio.utils.DensityUtils;

public class RemoveWrinkleListener implements View.OnTouchListener {

	enum Mode {
		UNDEFINED, DRAW, PINCHZOOM
	}

	/**
	 * Delay before longPressTask runs after a finger goes down inside the image; a second finger,
	 * a lift or a cancel removes the task first.
	 */
	private static final long LONG_PRESS_DELAY_MS = 200;
	float offsetX;
	float offsetY;
	RectF popupBounds;
	RemoveWrinkleView wrinkleView;
	int popupRadius = 0;
	int popupOffsetY = 0;
	Paint framePaint;
	Matrix displayMatrix;
	Paint fillPaint;
	Paint borderPaint;
	RectF imageRect = new RectF();
	private Mode mode = Mode.UNDEFINED;
	private float downX;
	private float downY;
	/**
	 * Finger spacing at the previous pinch step; each ACTION_MOVE divides the new spacing by it to
	 * get an incremental scale.
	 */
	private float lastPinchDistance = 1;
	private PointF pinchCenter = new PointF();
	private PointF lastPinchCenter = new PointF();
	/**
	 * Set only once a drawing move lands inside the image rectangle; ACTION_UP applies the stroke
	 * only when it is set, so a tap or a drag wholly outside the image applies nothing.
	 */
	private boolean strokeStarted = false;

	Context context;

	private int screenX;

	private int screenY;

	/**
	 * Screen position for the popup's left edge; only its x is used when showing the popup, whose
	 * y stays at popupOffsetY.
	 */
	Point popupPoint;
	PopupWindow popupWindow;
	private BrushCursorView popupContent;

	public RemoveWrinkleListener(Context context, RemoveWrinkleView wrinkleView) {
		this.wrinkleView = wrinkleView;
		this.context = context;
		popupOffsetY = (int) (47 * DensityUtils.getDensity(context));
		// A sixth of the shorter screen side, e.g. 1080x1920 gives 180, so the popup starts at
		// 360x360 px.
		popupRadius = Math.min(DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context)) / 6;

		popupPoint = new Point(0, 0);
		popupContent = new BrushCursorView(this, this.context);
		popupWindow = new PopupWindow(popupContent, popupRadius * 2, popupRadius * 2);
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
		popupBounds = new RectF(0, 0, popupRadius * 2, popupRadius * 2);
	}

    private float pinchDistance(MotionEvent event) {
        float distance = 0;
        // With fewer than two pointers the distance stays 0, which the callers' greater-than-10
        // checks treat as no pinch.
        if (event.getPointerCount() >= 2) {
            final float x = event.getX(0) - event.getX(1);
            final float y = event.getY(0) - event.getY(1);
            distance = (float) Math.sqrt(x * x + y * y);
        }
        return distance;
    }

    /**
     * Reads pointers 0 and 1, so it is only called after pinchDistance has found more than 10 px
     * between two fingers.
     */
    private void computeMidpoint(PointF point, MotionEvent event) {
        final float x = (event.getX(0) + event.getX(1)) / 2;
        final float y = (event.getY(0) + event.getY(1)) / 2;
        point.set(x, y);
    }

    private void updatePopupSize() {
        // If the image on screen is at least a popup diameter both ways, a shrunken radius grows
        // back to half the image's shorter side, capped at a sixth of the screen width; otherwise
        // the radius shrinks to half that side, e.g. an image shown at 1080x300 with radius 180
        // drops to 150, giving a 300x300 popup built anew.
        if (imageRect.height() >= popupRadius * 2 && imageRect.width() >= popupRadius * 2) {
            if (popupRadius < DensityUtils.getScreenWidth(context) / 6) {
                if (Math.min(imageRect.height(), imageRect.width()) / 2 <= DensityUtils.getScreenWidth(context) / 6) {
                    popupRadius = (int) Math.min(imageRect.height(), imageRect.width()) / 2;
                } else {
                    popupRadius = DensityUtils.getScreenWidth(context) / 6;
                }
                if (popupWindow != null) {
                    popupWindow = null;
                    popupWindow = new PopupWindow(popupContent, popupRadius << 1, popupRadius << 1);
                } else {
                    popupWindow = new PopupWindow(popupContent, popupRadius << 1, popupRadius << 1);
                }
                if (popupBounds != null) {
                    popupBounds.set(0, 0, popupRadius * 2, popupRadius * 2);
                } else {
                    popupBounds = new RectF(0, 0, popupRadius * 2, popupRadius * 2);
                }
            }
        } else {
            popupRadius = (int) Math.min(imageRect.height(), imageRect.width()) / 2;
            if (popupWindow != null) {
                popupWindow = null;
                popupWindow = new PopupWindow(popupContent, popupRadius << 1, popupRadius << 1);
            } else {
                popupWindow = new PopupWindow(popupContent, popupRadius << 1, popupRadius << 1);
            }
            if (popupBounds != null) {
                popupBounds.set(0, 0, popupRadius * 2, popupRadius * 2);
            } else {
                popupBounds = new RectF(0, 0, popupRadius * 2, popupRadius * 2);
            }
        }
    }

	public void dismissPopup() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * The view passes its image matrix here on each draw, and the popup content is asked to
	 * redraw.
	 */
	public void setDisplayMatrix(Matrix matrix) {
		this.displayMatrix = matrix;
		popupContent.postInvalidate();
	}

	public void setImageRect(RectF rect) {
		// Keeps the caller's rectangle itself; the view passes its mappedRect, which it updates in
		// place, so later changes show up here too.
		this.imageRect = rect;
	}

	Runnable longPressTask = new ShowPopupRunnable(this);
	float lastX;
	float lastY;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		screenX = location[0];
		screenY = location[1];

		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int x = (int) event.getX();
		int y = (int) event.getY();
		// A finger inside the top-left square of popup size moves the popup to the top-right
		// corner, one inside the top-right square moves it to the top-left, and elsewhere it stays
		// put; e.g. with width 1080, radius 180 and screenX 0, a touch at (100, 100) places it at
		// x 720.
		if (x < popupRadius * 2 && y < popupRadius * 2) {
			popupPoint.set(v.getWidth() - popupRadius * 2 + screenX, screenY);
		} else if (x > v.getWidth() - popupRadius * 2 && y < popupRadius * 2) {
			popupPoint.set(screenX, screenY);
		}

		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				if (x < popupRadius * 2 && y < popupRadius * 2) {
					popupPoint.set(v.getWidth() - popupRadius * 2 + screenX, screenY);
				} else {
					popupPoint.set(screenX, screenY);
				}
				lastX = x;
				lastY = y;
				downX = x;
				downY = y;
				mode = Mode.DRAW;
				// Each gesture starts without a stroke, so one left from an earlier pinch is not applied.
				strokeStarted = false;
                updatePopupSize();
				popupBounds.offsetTo(x - popupRadius, y - popupRadius);
				wrinkleView.setCursorVisible(true);
				// The stroke starts even outside the image; strokeStarted decides later whether it
				// is applied.
				wrinkleView.startStroke(x, y);
				v.removeCallbacks(longPressTask);
                if (wrinkleView.getImageRect() != null && wrinkleView.getImageRect().contains(x, y)) {
                    v.postDelayed(longPressTask, LONG_PRESS_DELAY_MS);
                    this.popupContent.invalidate();
                }
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN: {
				v.removeCallbacks(longPressTask);
				// A second finger ends drawing. The popup and cursor are hidden, and
				// cancelStroke drops the unfinished stroke from the preview.
				popupWindow.dismiss();
				wrinkleView.setCursorVisible(false);
                if (mode == Mode.DRAW) {
                    wrinkleView.cancelStroke();
                }
				// Fingers 10 px or closer do not start a pinch: the gesture goes to UNDEFINED,
				// ignoring moves until release, which then clears the mask.
				lastPinchDistance = pinchDistance(event);
				if (lastPinchDistance > 10) {
					computeMidpoint(lastPinchCenter, event);
					mode = Mode.PINCHZOOM;
				} else {
					mode = Mode.UNDEFINED;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (mode == Mode.PINCHZOOM) {
					float pinchDistance = pinchDistance(event);
					// Each step is incremental: the distance ratio, e.g. 200 to 220 px giving 1.1,
					// zooms about the average of the previous and current midpoints, and the
					// midpoint shift pans the image; pausing stops the view's cursor and auto
					// alignment meanwhile.
					if (pinchDistance > 10) {
						wrinkleView.setPaused(true);
						float scale = pinchDistance / lastPinchDistance;
						computeMidpoint(pinchCenter, event);
						float pivotX = (lastPinchCenter.x + pinchCenter.x) / 2;
						float pivotY = (lastPinchCenter.y + pinchCenter.y) / 2;
						wrinkleView.setPivot(pivotX, pivotY);
						float dx = (pinchCenter.x - lastPinchCenter.x);
						float dy = (pinchCenter.y - lastPinchCenter.y);
						computeMidpoint(lastPinchCenter, event);
						wrinkleView.zoomImage(pivotX, pivotY, scale, scale);
						wrinkleView.panImage(dx, dy);
						lastPinchDistance = pinchDistance;
						lastPinchCenter.set(pinchCenter);
					}
				} else if (mode == Mode.DRAW) {
					lastX = x;
					lastY = y;
                    if (wrinkleView.getImageRect() != null && wrinkleView.getImageRect().contains(lastX, lastY)) {
                        strokeStarted = true;
                    }
					wrinkleView.setCursorVisible(true);
					wrinkleView.continueStroke(x, y);
					popupBounds.offsetTo(x - popupRadius, y - popupRadius);
				}

                // Outside a pinch the popup is shown or moved while the finger is over the image
                // and hidden once it leaves; -1 in update keeps the current size.
                if (mode != Mode.PINCHZOOM) {
                    RectF rectF = wrinkleView.getImageRect();
                    if (rectF != null && rectF.contains(x, y)) {
                        if (!popupWindow.isShowing()) {
                            popupWindow.showAtLocation(wrinkleView, Gravity.TOP | Gravity.LEFT,
                                    popupPoint.x,
                                    popupOffsetY);
                        } else {
                            popupWindow
                                    .update(popupPoint.x, popupOffsetY, -1, -1);
                        }
                        this.popupContent.invalidate();
                    } else {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                }
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				// Lifting one of two fingers keeps PINCHZOOM; the remaining finger gives
				// pinchDistance 0, so its moves are ignored until it lifts.
				v.removeCallbacks(longPressTask);
				break;
			}
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture applies nothing: its preview is dropped, and the non-draw path
				// below clears the mask and ends the gesture.
				wrinkleView.cancelStroke();
				mode = Mode.UNDEFINED;
				// fall through
			case MotionEvent.ACTION_UP: {
				v.removeCallbacks(longPressTask);
				// Only a DRAW gesture that entered the image applies its stroke; pinches and
				// UNDEFINED gestures clear the mask, and a pinch also reports the new zoom.
				if (mode == Mode.DRAW) {
                    if (strokeStarted) {
                        wrinkleView.finishStroke(x, y);
                        strokeStarted = false;
                    }
				} else {
					wrinkleView.clearMask();
					if (mode == Mode.PINCHZOOM) {
						wrinkleView.notifyZoomChanged();
					}
				}
				wrinkleView.setCursorVisible(false);
				popupWindow.dismiss();
				// Unpausing lets the view ease the image back into bounds over the following
				// draws.
				wrinkleView.setPaused(false);
				mode = Mode.UNDEFINED;
				offsetX = 0;
				offsetY = 0;
				break;
			}
		}

		return true;
	}
}
