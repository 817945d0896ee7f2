package app.floating;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.sf.sdk.ui.widget.floating.FloatWindow;

import app.account.AccountNavigator;
import app.res.IdRes;
import app.session.SdkManager;
import app.util.CallThrottle;

/**
 * Rapid repeat clicks are dropped by CallThrottle. Non-string tags and "menu" untuck a tucked
 * window or switch the menu. Any other key opens the user center for that key and then switches
 * the menu.
 */
public class MenuClickListener implements View.OnClickListener {
    private final FloatWindow floatWindow;

    public MenuClickListener(FloatWindow floatWindow) {
        this.floatWindow = floatWindow;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag(IdRes.itemRoot);
        if (CallThrottle.shouldThrottle(tag)) {
            return;
        }
        Log.i("SFSDK", "Float menu was clicked, the menu is " + tag);
        floatWindow.cancelAutoHide();
        if (!(tag instanceof String) || "menu".equals(tag)) {
            if (floatWindow.isTucked()) {
                floatWindow.toggleTuck();
            } else {
                floatWindow.switchMenu();
            }
        } else {
            Activity activity = SdkManager.getInstance2().getCurrentActivity();
            AccountNavigator.openUserCenter(activity, (String) tag);
            floatWindow.switchMenu();
        }
    }
}
