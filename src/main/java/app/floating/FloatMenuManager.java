/*
 * Owns at most one floating window for an activity held through a weak reference. show builds the
 * window from the session's window config when none exists, posts showWindow onto the activity's
 * decor view and pushes the menu list. hide hides and drops the window so the next show builds a
 * new one. setActivity has to be called first; without a live activity nothing is created or
 * shown.
 */
package app.floating;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.sf.sdk.ui.widget.floating.FloatWindow;

import java.lang.ref.WeakReference;

import session.SdkSession;
import sdk.model.SurveyConfig;

public class FloatMenuManager {

    private FloatWindow floatWindow;
    private WeakReference<Activity> activityRef;

    public FloatMenuManager() {
        this.floatWindow = null;
        this.activityRef = null;
    }

    /**
     * Showing is posted to the decor view so it runs on the UI thread after the current pass,
     * while the menu list is applied right away whether or not a show was posted.
     */
    private void attachWindow() {
        if (floatWindow == null) {
            return;
        }

        if (!floatWindow.isShowing()) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            View decorView = activityRef.get().getWindow().getDecorView();
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    // hide() may have dropped the window before this ran.
                    if (floatWindow != null) {
                        floatWindow.showWindow();
                    }
                }
            });
        }
        applyMenus(SdkSession.getInstance().getWindowConfig());
        Log.i("SFSDK", "Float menu attach to window.");
    }

    /**
     * Clearing the reference is what lets a still-pending posted show see null and skip showing.
     */
    private void detachWindow() {
        if (floatWindow == null) {
            return;
        }

        if (floatWindow.isShowing()) {
            floatWindow.hideWindow();
        }

        floatWindow = null;
        Log.i("SFSDK", "Float menu detach from window.");
    }

    /**
     * Does nothing while no activity was set or the activity was collected. A config that is
     * missing or has the window disabled builds no new window.
     */
    private void createWindow() {
        if (activityRef != null) {
            if (activityRef.get() == null) {
                return;
            }

            Context context = activityRef.get();
            if (floatWindow != null) {
                floatWindow.hideWindow();
            }

            SurveyConfig surveyConfig = SdkSession.getInstance().getWindowConfig();
            if (surveyConfig == null || !surveyConfig.isWindowEnabled()) {
                return;
            }
            floatWindow = new FloatWindow(context);
            floatWindow.setFloatMenus(surveyConfig.getWindowList());
        }
    }


    /**
     * A null window or config leaves everything unchanged.
     */
    public void applyMenus(SurveyConfig surveyConfig) {
        if (floatWindow == null || surveyConfig == null) {
            return;
        }
        floatWindow.setFloatMenus(surveyConfig.getWindowList());
    }

    protected FloatWindow getOrCreateWindow() {
        if (floatWindow == null) {
            createWindow();
        }

        return floatWindow;
    }

    public void hide() {
        // A window whose posted show has not run yet is dropped too.
        if (floatWindow == null) {
            return;
        }
        detachWindow();
    }

    public void show() {
        if (isShowing()) {
            return;
        }

        getOrCreateWindow();
        attachWindow();
    }

    /**
     * Held weakly so this manager does not keep the activity alive.
     */
    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public boolean isShowing() {
        return floatWindow != null && floatWindow.isShowing();
    }
}
