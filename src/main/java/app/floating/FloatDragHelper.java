/*
 * Tracks one touch pointer on a floating window, decides when a press has moved far enough to
 * count as a drag, and keeps pixel bounds that window positions are clamped into. Touch events
 * arrive through onInterceptTouch and onTouchEventGeneric. startDrag records the pointer and its
 * down position, moves are forwarded to the window only for that pointer, and up or cancel resets
 * the state. Screen and view sizes are read from the default display on layout updates and feed
 * updateDragBounds. A configuration change only marks a pending reposition, and the next layout
 * callback snaps the window to the edge of the half it was on.
 */
package app.floating;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.sf.sdk.ui.widget.floating.FloatWindow;

import app.model.OverlayPosition;
import session.SdkSession;

/**
 * Registered as a layout listener on the window so a pending edge snap runs after the next layout
 * pass.
 */
public class FloatDragHelper implements View.OnLayoutChangeListener {

    private final FloatWindow floatWindow;
    /**
     * Platform scaled touch slop in pixels; a shift of at least this much on either axis from the
     * down point counts as a drag.
     */
    private final float touchSlop;
    private int orientation;
    private int screenHeightDp;
    private int screenWidthDp;
    /**
     * snapToLeft and pendingReposition are set together by onConfigurationChanged and cleared
     * together by applySnap.
     */
    private boolean snapToLeft;
    private boolean pendingReposition;
    /**
     * Lets moveToInitialPosition act only once.
     */
    private boolean firstLayout;
    /**
     * Raw screen coordinates of the tracked down event, used as the origin in hasMoved.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Both insets are fixed at zero in the constructor, so vertical bounds run from 0 to screen
     * height minus view height.
     */
    private final float topInsetPx;
    private final float bottomInsetPx;
    /**
     * These sizes stay zero until updateScreenMetrics runs, so until then every bound is zero and
     * clamping yields 0.
     */
    private float screenWidthPx;
    private float screenHeightPx;
    private float viewWidthPx;
    private float viewHeightPx;
    /**
     * -1 means no pointer is being tracked.
     */
    private int activePointerId;
    /**
     * After each update snapBounds is a copy of dragBounds, so both ranges currently match.
     */
    private final Bounds snapBounds = new Bounds();
    private final Bounds dragBounds = new Bounds();

    /**
     * Snapshots orientation and dp sizes so onConfigurationChanged can detect a change; pixel
     * metrics are not read here and stay zero until a layout update.
     */
    public FloatDragHelper(FloatWindow floatWindow) {
        this.downRawX = 0f;
        this.downRawY = 0f;
        this.viewWidthPx = 0f;
        this.viewHeightPx = 0f;
        this.screenWidthPx = 0f;
        this.screenHeightPx = 0f;
        this.firstLayout = true;
        this.pendingReposition = false;
        this.snapToLeft = false;
        this.floatWindow = floatWindow;
        this.touchSlop = ViewConfiguration.get(floatWindow.getContext()).getScaledTouchSlop();
        this.topInsetPx = 0f;
        this.bottomInsetPx = 0f;
        floatWindow.addOnLayoutChangeListener(this);
        Configuration configuration = floatWindow.getResources().getConfiguration();
        this.orientation = configuration.orientation;
        this.screenWidthDp = configuration.screenWidthDp;
        this.screenHeightDp = configuration.screenHeightDp;
        resetTouch();
    }

    /**
     * A later finger takes over tracking only when no pointer is tracked and it lands inside the
     * window.
     */
    private void onSecondPointerDown(MotionEvent motionEvent) {
        if (hasActivePointer()) {
            return;
        }
        if (floatWindow != null && floatWindow.isTouchInside(motionEvent)) {
            startDrag(motionEvent);
        }
    }

    /**
     * toLeft picks the left snap edge, else the right one. The current Y is kept, clamped into the
     * snap range.
     */
    private PointF getSnapPoint(boolean toLeft) {
        float x = toLeft ? snapBounds.left : snapBounds.right;
        float y = clampSnapY(floatWindow.getWindowY());
        return new PointF(x, y);
    }

    /**
     * Acts only after onConfigurationChanged set pendingReposition. Metrics are refreshed first
     * because the screen size changed, then the window moves to the chosen edge and both flags are
     * cleared so later layouts do not snap again.
     */
    private void applySnap() {
        if (floatWindow == null || !pendingReposition) {
            return;
        }
        updateScreenMetrics();
        PointF snapPoint = getSnapPoint(snapToLeft);
        floatWindow.moveToEdge(snapPoint.x, snapPoint.y, false);
        pendingReposition = false;
        snapToLeft = false;
    }

    /**
     * Either axis alone is enough: with a slop of 8, a shift of 3 px in x and 9 px in y returns
     * true.
     */
    private boolean hasMoved(MotionEvent motionEvent) {
        return Math.abs(motionEvent.getRawX() - downRawX) >= touchSlop || Math.abs(motionEvent.getRawY() - downRawY) >= touchSlop;
    }

    public boolean hasActivePointer() {
        return activePointerId != -1;
    }

    /**
     * The id comes from the action index, which is 0 for ACTION_MOVE, so on moves the first
     * pointer in the event is compared.
     */
    private boolean isActivePointer(MotionEvent motionEvent) {
        return activePointerId != -1 && getPointerIdFromEvent(motionEvent) == activePointerId;
    }

    /**
     * min is tested first, so when min exceeds max (view wider than the screen) min wins: clamp(5,
     * 10, 3) returns 10.
     */
    private static float clamp(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }

    private void resetTouch() {
        downRawX = 0f;
        downRawY = 0f;
        activePointerId = -1;
    }

    /**
     * right and bottom are the largest top-left coordinates that keep the view on screen; a 1080
     * px wide screen and a 120 px view give right = 960.
     */
    private void updateDragBounds() {
        dragBounds.left = 0f;
        dragBounds.right = screenWidthPx - viewWidthPx;
        dragBounds.top = topInsetPx;
        dragBounds.bottom = (screenHeightPx - viewHeightPx) - bottomInsetPx;
        snapBounds.copyFrom(dragBounds);
    }

    /**
     * Metrics are re-read from the default display on each call; the view size is the window's
     * current width and height, which are 0 before it is laid out.
     */
    private void updateScreenMetrics() {
        if (floatWindow == null) {
            return;
        }
        Display defaultDisplay = ((WindowManager) floatWindow.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        viewWidthPx = floatWindow.getWidth();
        viewHeightPx = floatWindow.getHeight();
        screenWidthPx = displayMetrics.widthPixels;
        screenHeightPx = displayMetrics.heightPixels;
        updateDragBounds();
    }

    /**
     * Up events from any other pointer are ignored, so lifting a second finger keeps the drag
     * going.
     */
    private void onTouchUp(MotionEvent motionEvent) {
        if (!isActivePointer(motionEvent)) {
            return;
        }
        floatWindow.onTouchUp(motionEvent);
        resetTouch();
    }

    private void onTouchMove(MotionEvent motionEvent) {
        if (!isActivePointer(motionEvent)) {
            return;
        }
        floatWindow.onDrag(motionEvent);
    }

    /**
     * dragging selects the drag bounds, otherwise the snap bounds.
     */
    public float clampX(float x, boolean dragging) {
        if (dragging) {
            return clamp(x, dragBounds.left, dragBounds.right);
        }
        return clamp(x, snapBounds.left, snapBounds.right);
    }

    /**
     * Metrics are refreshed on every call; the snap itself runs only if a reposition is pending.
     */
    public void onLayoutUpdated(int width, int height, int oldWidth, int oldHeight) {
        updateScreenMetrics();
        applySnap();
    }

    /**
     * The side is chosen from the current window x against the screen width read before the
     * change, so it reflects the half the window was on before the rotation or resize.
     */
    public void onConfigurationChanged(Configuration configuration) {
        if (configuration.orientation != orientation || configuration.screenWidthDp != screenWidthDp || configuration.screenHeightDp != screenHeightDp) {
            orientation = configuration.orientation;
            screenWidthDp = configuration.screenWidthDp;
            screenHeightDp = configuration.screenHeightDp;
            pendingReposition = true;
            snapToLeft = isOnLeftHalf(floatWindow.getWindowX());
        }
    }

    /**
     * With a 1080 px wide screen, any x below 540 counts as the left half.
     */
    public boolean isOnLeftHalf(Float x) {
        return x < screenWidthPx / 2.0f;
    }

    public float clampY(float y, boolean dragging) {
        if (dragging) {
            return clamp(y, dragBounds.top, dragBounds.bottom);
        }
        return clamp(y, snapBounds.top, snapBounds.bottom);
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        applySnap();
    }

    public void onPositionChanged(float x, float y) {
    }

    /**
     * All four edges start at zero; copyFrom copies the four values field by field.
     */
    public static class Bounds {
        private float bottom;
        private float left;
        private float right;
        private float top;

        public Bounds() {
            this.left = 0f;
            this.right = 0f;
            this.top = 0f;
            this.bottom = 0f;
        }

        void copyFrom(Bounds bounds) {
            left = bounds.left;
            right = bounds.right;
            top = bounds.top;
            bottom = bounds.bottom;
        }
    }

    /**
     * Ignored while a pointer is tracked, so a later down cannot steal an ongoing drag.
     */
    public void startDrag(MotionEvent motionEvent) {
        if (hasActivePointer()) {
            return;
        }
        downRawX = motionEvent.getRawX();
        downRawY = motionEvent.getRawY();
        activePointerId = getPointerIdFromEvent(motionEvent);
        floatWindow.onTouchDown(motionEvent);
    }

    /**
     * Uses the unmasked action, so pointer-down and pointer-up events match none of the checked
     * constants and return false. True is returned only for a move of the tracked pointer past
     * touch slop, which also cancels auto-hide; down, up and cancel return false.
     */
    public boolean onInterceptTouch(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (hasActivePointer()) {
                return false;
            }
            startDrag(motionEvent);
            return false;
        } else if (action != MotionEvent.ACTION_UP) {
            if (action == MotionEvent.ACTION_MOVE) {
                if (!isActivePointer(motionEvent)) {
                    return false;
                }
                boolean hasMoved = hasMoved(motionEvent);
                if (hasMoved && floatWindow != null) {
                    floatWindow.cancelAutoHide();
                }
                return hasMoved;
            } else if (action != MotionEvent.ACTION_CANCEL) {
                return false;
            }
        }
        // Reached for both ACTION_UP and ACTION_CANCEL.
        onTouchUp(motionEvent);
        return false;
    }

    /**
     * Always returns false. The masked action lets pointer-down reach onSecondPointerDown, and up,
     * cancel and pointer-up all end in onTouchUp, which only acts for the tracked pointer.
     */
    public boolean onTouchEventGeneric(MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (actionMasked != MotionEvent.ACTION_UP) {
                if (actionMasked == MotionEvent.ACTION_MOVE) {
                    onTouchMove(motionEvent);
                    return false;
                } else if (actionMasked != MotionEvent.ACTION_CANCEL) {
                    if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                        onSecondPointerDown(motionEvent);
                        return false;
                    } else if (actionMasked != MotionEvent.ACTION_POINTER_UP) {
                        return false;
                    }
                }
            }
            // Reached for ACTION_UP, ACTION_CANCEL and ACTION_POINTER_UP.
            onTouchUp(motionEvent);
            return false;
        }
        startDrag(motionEvent);
        return false;
    }

    /**
     * Gravity START picks the left edge, any other gravity the right; the y passed on is just the
     * configured margin because the snap point's y is 0. The right-edge x depends on metrics read
     * by an earlier layout update.
     */
    public void moveToInitialPosition() {
        if (firstLayout) {
            firstLayout = false;
            OverlayPosition options = SdkSession.getInstance().getOptions();
            PointF snapPoint = getSnapPointFor(options.getGravity() == Gravity.START);
            floatWindow.restorePosition(snapPoint.x, snapPoint.y + options.getMargin());
        }
    }

    /**
     * The y is always 0; with a 1080 px screen and a 120 px view the right-side point is (960, 0).
     */
    public PointF getSnapPointFor(boolean onLeft) {
        return new PointF(onLeft ? 0f : screenWidthPx - viewWidthPx, 0f);
    }

    /**
     * Any exception yields -1, the same value as "no pointer", so startDrag then leaves nothing
     * tracked and isActivePointer stays false.
     */
    private int getPointerIdFromEvent(MotionEvent motionEvent) {
        try {
            return motionEvent.getPointerId(motionEvent.getActionIndex());
        } catch (Exception unused) {
            return -1;
        }
    }

    public float clampSnapX(float x) {
        return clampX(x, false);
    }

    public float clampSnapY(float y) {
        return clampY(y, false);
    }

    /**
     * Like getSnapPoint, but the edge is picked from which half the window's current x lies in.
     */
    public PointF getCurrentPoint() {
        float x;
        if (isOnLeftHalf(floatWindow.getWindowX())) {
            x = snapBounds.left;
        } else {
            x = snapBounds.right;
        }
        float y = clampSnapY(floatWindow.getWindowY());
        return new PointF(x, y);
    }
}
