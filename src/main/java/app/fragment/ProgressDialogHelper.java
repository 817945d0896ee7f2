/*
 * Shows and dismisses an optional SimpleDialog around a request. showLoading returns null unless
 * asked to show on an Activity, and both methods swallow exceptions.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;

import app.dialog.SimpleDialog;

public class ProgressDialogHelper {

    public static SimpleDialog showLoading(Context ctx, boolean show) {
        SimpleDialog dialog = null;
        if (show && (ctx instanceof Activity)) {
            try {
                dialog = new SimpleDialog(ctx);
                // If show() throws, the constructed but unshown dialog is still returned.
                dialog.show();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        return dialog;
    }

    public static void dismissLoading(SimpleDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }


}
