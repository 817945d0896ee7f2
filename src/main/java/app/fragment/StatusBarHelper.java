/*
 * Makes the window draw its content behind a transparent status bar while keeping the layout
 * stable; a null window is ignored.
 */
package app.fragment;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Immersive status bar: the window draws under a transparent status bar.
 */
public class StatusBarHelper {

    public static void setup(Window window) {
        if (window == null) {
            return;
        }
        // The translucent flag has to go first, because while it is set the colour given to
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // The flags are ORed onto the current ones, so system UI bits set earlier stay in place.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
