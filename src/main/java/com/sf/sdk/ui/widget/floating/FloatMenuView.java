/*
 * Menu panel that FloatWindow shows as a separate WindowManager window beside its floating button.
 * bindWindow must run first. It inflates the left or right layout, hides the panel and clips it to
 * a rounded outline. setFloatMenus fills a single-row grid of at most five entries and records the
 * widths that show() then uses to place the panel. show() adds or updates the window with
 * parameters copied from the owner's window, and hide() removes it.
 */
package com.sf.sdk.ui.widget.floating;

import android.content.Context;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;

import app.floating.MenuAdapter;
import app.floating.MenuClickListener;
import app.util.DensityUtils;

import java.util.List;

import app.res.IdRes;
import app.res.LayoutRes;

public class FloatMenuView extends FrameLayout {
    private int menuWidth;
    private int menuOffset;
    private FloatWindow owner;

    private View menuButton;
    private GridView gridView;

    public FloatMenuView(@NonNull Context context) {
        super(context);
    }

    public void bindWindow(FloatWindow owner) {
        this.owner = owner;
        // The layout side is fixed when the panel is bound. FloatWindow keeps one instance per
        // side instead of re-inflating.
        int resId = owner.isOnLeftSide() ? LayoutRes.float_menu_left : LayoutRes.float_menu_right;
        LayoutInflater.from(getContext()).inflate(resId, this, true);
        menuButton = findViewById(IdRes.float_menu_button);
        gridView = findViewById(IdRes.float_menu_grid);
        setVisibility(GONE);

        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int radius = DensityUtils.dpToPx(view.getResources(), 29);
                // The corner radius is 29dp, and setClipToOutline clips the content to this
                // rounded shape.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public boolean isMenuShowing() {
        // Counts as showing only when the panel is both attached and visible.
        return isAttachedToWindow() && getVisibility() == View.VISIBLE;
    }

    public void hide() {
        try {
            if (!isMenuShowing()) return;
            setVisibility(View.GONE);
            // The panel is removed through the owner's WindowManager. Any exception is printed and
            // swallowed.
            owner.getWindowManager().removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        try {
            boolean onLeft = owner.isOnLeftSide();
            WindowManager.LayoutParams layoutParams = owner.getWindowParams();
            int width = layoutParams.width;
            int height = layoutParams.height;
            int x = layoutParams.x;
            int y = layoutParams.y;
            int type = layoutParams.type;
            int flags = layoutParams.flags;
            int format = layoutParams.format;
            // A new parameter object is built from the owner's size, position, type, flags and
            // format, so the panel's x can differ without moving the button window.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, x, y, type, flags, format);
            // On the right side the panel moves left by menuWidth + 26dp and back right by
            // menuOffset (58dp). Example with 3 items: menuWidth is 193dp, so x becomes x − 219dp
            // + 58dp, which is x − 161dp. Both values come from setFloatMenus and are 0 until it
            // has run.
            params.x = onLeft ? layoutParams.x : layoutParams.x - (menuWidth + DensityUtils.dpToPx(getResources(), 58 - 32)) + menuOffset;
            // The panel is updated if it is already in the window manager and added otherwise.
            if (isAttachedToWindow()) {
                owner.getWindowManager().updateViewLayout(this, params);
            } else {
                owner.getWindowManager().addView(this, params);
            }
            setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFloatMenus(List<String> menuNames) {
        // Lists longer than five are cut to their first five entries. subList is a view of the
        // caller's list.
        if (menuNames.size() > 5) menuNames = menuNames.subList(0, 5);
        menuOffset = DensityUtils.dpToPx(getResources(), 58);
        MenuClickListener listener = new MenuClickListener(owner);
        menuButton.setTag(IdRes.itemRoot, "menu");
        menuButton.setOnClickListener(listener);
        MenuAdapter adapter = new MenuAdapter(menuNames, listener);
        // There is one column per entry, so the grid is a single row.
        gridView.setNumColumns(menuNames.size());
        gridView.setAdapter(adapter);
        // The width is 46dp per item plus 55dp. For example, five items give 285dp.
        menuWidth = DensityUtils.dpToPx(getResources(), menuNames.size() * 46 + 55);
        FrameLayout.LayoutParams params = (LayoutParams) gridView.getLayoutParams();
        params.width = menuWidth;
        gridView.setLayoutParams(params);
    }
}
