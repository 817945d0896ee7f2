/*
 * Runs on the main thread after a failed password login and first dismisses the fragment's dialog.
 * Code 1028 opens a dialog that offers registration. Every other code shows a toast built by
 * ErrorMessages and reports the failure to SdkManager.
 */
package app.account2;

import app.dialog.MessageDialog;
import app.res.StringIds;
import app.session.SdkManager;
import app.util.ErrorMessages;
import app.util.ToastUtils;

class LoginFailureTask
        implements Runnable {
    final LoginCallback callback;

    @Override
    public void run() {
        MessageDialog messageDialog;
        this.callback.fragment.dismissDialog();
        if (this.code == 1028) {
            messageDialog = new MessageDialog(this.callback.fragment.activity, this.callback.fragment.getString(StringIds.hint_user_not_exists));
            messageDialog.setCallback(new LoginFailureDialogListener(this));
            messageDialog.show();
        } else {
            ToastUtils.show(this.callback.fragment.activity, ErrorMessages.getMessage(this.code, this.message));
            // Only this branch calls onLoginFailed; the 1028 dialog path does not.
            SdkManager.getInstance2().onLoginFailed(this.code, this.message);
        }
    }

    LoginFailureTask(LoginCallback loginCallback, int errorCode, String errorMessage) {
        this.callback = loginCallback;
        this.code = errorCode;
        this.message = errorMessage;
    }

    final int code;
    final String message;
}
