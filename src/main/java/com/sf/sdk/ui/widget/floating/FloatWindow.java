/*
 * Draggable floating button that lives in its own WindowManager window, positioned by the x and y
 * of windowParams. FloatDragHelper decides touch interception and gives clamped and snapped
 * coordinates. onTouchDown, onDrag and onTouchUp move the window and snap it to an edge when
 * released. Three states work together: collapsed means the menu is closed, tucked means the
 * button is half hidden, and animating blocks toggles and touches. With the menu closed and the
 * button untucked, the button tucks itself after 3 seconds. Menus are lazily created FloatMenuView
 * windows, one per side.
 */
package com.sf.sdk.ui.widget.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.floating.FloatDragHelper;
import app.floating.MenuClickListener;

import java.util.List;

import app.res.IdRes;
import app.res.LayoutRes;

public class FloatWindow extends FrameLayout {
    /**
     * The offsets are the window origin minus the finger's raw position at touch down, so dragging
     * keeps the grab point under the finger. They are reset to 0 on touch up.
     */
    private float touchOffsetX = 0F;
    private float touchOffsetY = 0F;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private final FloatDragHelper positionHelper;
    private View menuButton;
    private FloatMenuView activeMenu, leftMenu, rightMenu;
    /**
     * collapsed means the menu window is closed. tucked means the button is shifted 40%
     * of its width toward its edge at 0.8 alpha.
     */
    private boolean onLeftSide = true, collapsed = true, tucked = false, touchEnabled = false, animating = false;
    private List<String> menuItems;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs only from scheduleAutoHide, which posts it only while untucked, so in that path
            // it tucks the button.
            toggleTuck();
        }
    };

    public FloatWindow(@NonNull Context context) {
        this(context, null);
    }

    public FloatWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper is created before anything else in the constructor.
        this.positionHelper = new FloatDragHelper(this);
        ensureLayoutParams();
        initWindowParams();
        initMenuContainer();
    }

    private void ensureLayoutParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    private void initWindowParams() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // This is an attached-dialog window. FLAG_NOT_FOCUSABLE leaves focus and key input with
        // the app window, and FLAG_NOT_TOUCH_MODAL lets touches outside the button reach the
        // windows behind it.
        windowParams = new WindowManager.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT,
          WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
          PixelFormat.RGBA_8888
        );
        // With START|TOP gravity, x and y are offsets from the top-left corner.
        windowParams.gravity = Gravity.START | Gravity.TOP;
    }

    private void initMenuContainer() {
        // Inflating against this root without attaching gives the content FrameLayout parameters
        // from the XML. The content is added explicitly further down.
        View contentView = LayoutInflater.from(getContext()).inflate(LayoutRes.float_window, this, false);
        if (contentView.getParent() == this) return;

        menuButton = contentView.findViewById(IdRes.float_menu_button);
        // This is the same tag and listener type that FloatMenuView sets on its own button, with
        // both listeners bound to this window.
        menuButton.setTag(IdRes.itemRoot, "menu");
        menuButton.setOnClickListener(new MenuClickListener(this));
        ViewParent oldParent = contentView.getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(contentView);
        }

        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (params == null) params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(contentView, params);
    }

    public boolean isShowing() {
        return isAttachedToWindow() && getVisibility() == View.VISIBLE;
    }

    public void showWindow() {
        try {
            if (isAttachedToWindow()) {
                // The shared windowParams object itself is passed, so later changes to it apply on
                // the next updateViewLayout.
                windowManager.updateViewLayout(this, windowParams);
            } else {
                windowManager.addView(this, windowParams);
            }
            setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelAutoHide() {
        removeCallbacks(hideRunnable);
    }

    public void hideWindow() {
        try {
            if (!isShowing()) return;

            cancelAutoHide();
            // An open menu is a separate window, so it is closed first; otherwise it would stay on
            // screen after the button is removed.
            if (!collapsed && activeMenu != null) {
                collapsed = true;
                activeMenu.hide();
            }

            setVisibility(View.GONE);
            windowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onTouchDown(MotionEvent ev) {
        // Example: the window is at x=100 and the finger at raw x=130, so the offset is −30.
        // Dragging to 200 then places the window at 170.
        touchOffsetX = windowParams.x - ev.getRawX();
        touchOffsetY = windowParams.y - ev.getRawY();
    }

    private void scheduleAutoHide() {
        // Any pending run is cancelled first, so at most one is ever queued. Nothing is armed
        // while the menu is open or the button is tucked.
        cancelAutoHide();
        if (collapsed && !tucked) {
            postDelayed(hideRunnable, 3000);
        }
    }

    public void toggleTuck() {
        if (animating) return;
        tucked = !tucked;

        // Example: a 50 px button shifts by 20 px.
        float distance = menuButton.getMeasuredWidth() * 0.4F;
        float alpha = tucked ? 0.8F : 1F;
        float x = getX();
        // Because && binds tighter than ||, tucking on the left or untucking on the right moves
        // left, and the other two cases move right.
        float deltaX = tucked && onLeftSide || (!tucked && !onLeftSide) ? -distance : distance;


        AnimatorSet animatorSet = new AnimatorSet();
        // This animates the view's own X inside its window, and windowParams are not changed.
        ObjectAnimator oaX = ObjectAnimator.ofFloat(this, View.X, x, x + deltaX);
        ObjectAnimator oaAlpha = ObjectAnimator.ofFloat(this, View.ALPHA, getAlpha(), alpha);
        animatorSet.playTogether(oaX, oaAlpha);
        animatorSet.setDuration(200);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After untucking, scheduleAutoHide re-arms the timer. After tucking it arms
                // nothing. Both end listeners call it, but its cancel-first step leaves only one
                // run queued.
                touchEnabled = false;
                scheduleAutoHide();
            }
        });
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // animating is set when the animation starts, so toggles made during the 200 ms
                // run are ignored. A cancel clears the flag without re-arming.
                animating = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                touchEnabled = false;
                scheduleAutoHide();
            }
        });
        animatorSet.start();
    }

    /**
     * Ignored while animating. Opening uses the menu for the current side and cancels auto-tuck;
     * closing hides the menu that was opened and re-arms it.
     */
    public void switchMenu() {
        if (animating) return;
        if (collapsed) activeMenu = onLeftSide ? getFloatMenuLeft() : getFloatMenuRight();
        collapsed = !collapsed;
        if (collapsed) {
            scheduleAutoHide();
            activeMenu.hide();
        } else {
            cancelAutoHide();
            // The items are passed again before every show, because show places the panel using
            // the width that setFloatMenus computes.
            activeMenu.setFloatMenus(menuItems);
            activeMenu.show();
        }
    }

    public FloatMenuView getFloatMenuLeft() {
        // Created once and then reused. The layout each instance inflates is chosen by
        // isOnLeftSide at the moment of creation.
        if (leftMenu == null) {
            leftMenu = new FloatMenuView(getContext());
            leftMenu.bindWindow(this);
        }
        return leftMenu;
    }
    public FloatMenuView getFloatMenuRight() {
        if (rightMenu == null) {
            rightMenu = new FloatMenuView(getContext());
            rightMenu.bindWindow(this);
        }
        return rightMenu;
    }

    public boolean isTouchInside(MotionEvent ev) {
        float rawX = ev.getRawX();
        float rawY = ev.getRawY();
        int[] location = new int[2];
        getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int endX = x + getWidth();
        int endY = y + getHeight();
        // This is a screen-coordinate hit test with inclusive edges.
        return rawX >= x && rawX <= endX && rawY >= y && rawY <= endY;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public float getWindowX() {
        return windowParams.x;
    }
    public float getWindowY() {
        return windowParams.y;
    }

    public boolean isTucked() {
        return tucked;
    }

    public boolean isOnLeftSide() {
        // This is recomputed from the current window x on every call, unlike the cached
        // onLeftSide.
        return positionHelper.isOnLeftHalf(getWindowX());
    }

    public void moveToEdge(float rawX, float rawY, boolean animated) {
        setPosition(rawX, rawY, animated);
    }

    private void setPosition(float rawX, float rawY, boolean animated) {
        // Both paths tell the helper about the target immediately, even before an animated move
        // finishes. Only the immediate path closes the menu and untucks the button.
        float targetX = positionHelper.clampSnapX(rawX);
        float targetY = positionHelper.clampSnapY(rawY);
        if (animated) {
            animateTo(targetX, targetY);
        } else {
            if (!collapsed && activeMenu != null) {
               collapsed = true;
               activeMenu.hide();
            }
            if (isTucked()) {
                tucked = false;
                float width = menuButton.getMeasuredWidth();
                float distance = width * 0.4F;
                // This undoes the tuck shift: a tuck on the left moved the button by −distance, so
                // it is moved back by +distance, and the right side is the mirror case.
                if (!onLeftSide) distance = -distance;
                setX(getX() + distance);
                setAlpha(1.0F);
            }
            updateWindowPosition(targetX, targetY);
            onPositionSettled(targetX, targetY);
        }
        positionHelper.onPositionChanged(targetX, targetY);
    }

    private void dragTo(float rawX, float rawY) {
        // Dragging uses clampX and clampY, not the snapping variants, and moves the window
        // directly without animation.
        updateWindowPosition(positionHelper.clampX(rawX, true), positionHelper.clampY(rawY, true));
    }

    private void onPositionSettled(float targetX, float targetY) {
        // The arguments are unused. This refreshes the cached side and re-arms auto-tuck.
        onLeftSide = isOnLeftSide();
        scheduleAutoHide();
    }
    private void animateTo(float targetX, float targetY) {
        final float startX = getWindowX();
        final float startY = getWindowY();
        // With no movement to make, the position settles at once and no animator is created.
        if (startX == targetX && startY == targetY) {
            onPositionSettled(targetX, targetY);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // Example: a start of 100, a target of 0 and a fraction of 0.5 give 50. The window
                // is moved on every frame.
                float currentX = lerp(startX, targetX, fraction);
                float currentY = lerp(startY, targetY, fraction);
                updateWindowPosition(currentX, currentY);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                onPositionSettled(targetX, targetY);
            }
        });
        animator.start();
    }

    private float lerp(float start, float end, float fraction) {
        if (start == end) return start;
        return start + (end - start) * fraction;
    }


    public void updateWindowPosition(float rawX, float rawY) {
        // The cast truncates, so 12.9 becomes 12. The view must already be added to windowManager,
        // because updateViewLayout throws for a view it does not hold.
        windowParams.x = (int) rawX;
        windowParams.y = (int) rawY;
        windowManager.updateViewLayout(this, windowParams);
    }

    public void restorePosition(float rawX, float rawY) {
        // Moves straight to the given point with no snapping, no animation and no auto-tuck, and
        // sets the cached side from the given x.
        onLeftSide = positionHelper.isOnLeftHalf(rawX);
        updateWindowPosition(rawX, rawY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While touchEnabled is true or an animation runs, every touch is consumed here and
        // children get none. touchEnabled starts false and a tuck animation's end clears it again.
        if (touchEnabled || animating) return true;
        // When the button is untucked and the menu closed, the helper has the first say, and the
        // event is intercepted if either the helper or the default FrameLayout handling wants it.
        // Otherwise the default handling is used.
        if (!isTucked() && collapsed) {
            boolean intercept = positionHelper.onInterceptTouch(ev);
            if (!intercept && !super.onInterceptTouchEvent(ev)) return false;
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchEnabled || animating) return true;
        if (!isTucked() && collapsed) {
            // The event counts as consumed if either the helper or the default handling takes it.
            boolean intercept = positionHelper.onTouchEventGeneric(ev);
            if (!intercept && !super.onTouchEvent(ev)) return false;
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This runs on every layout pass, not only the first.
        positionHelper.moveToInitialPosition();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        positionHelper.onLayoutUpdated(w, h, oldw, oldh);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        positionHelper.onConfigurationChanged(newConfig);
    }


    public void onTouchUp(MotionEvent event) {
        // The offsets are cleared, and then the window snaps to an edge with animation.
        touchOffsetX = 0F;
        touchOffsetY = 0F;
        updateSideState();
    }

    private void updateSideState() {
        // The cached side is set from the release point before the snap animation and set again
        // when the animation settles.
        onLeftSide = isOnLeftSide();
        PointF current = positionHelper.getCurrentPoint();
        moveToEdge(current.x, current.y, true);
    }


    public void onDrag(MotionEvent ev) {
        // Depends on onTouchDown having recorded the offsets. With zero offsets the window's
        // origin jumps to the finger.
        dragTo(touchOffsetX + ev.getRawX(), touchOffsetY + ev.getRawY());
    }


    public void setFloatMenus(List<String> menuNames) {
        // The list is cut to five entries and stored for the next time the menu opens. If the menu
        // is closed, auto-tuck is re-armed; if it is open, the active menu gets the new list
        // straight away.
        if (menuNames.size() > 5) menuNames = menuNames.subList(0, 5);
        menuItems = menuNames;
        if (collapsed) {
            scheduleAutoHide();
        } else {
            if (activeMenu != null) activeMenu.setFloatMenus(menuNames);
        }
    }
}
