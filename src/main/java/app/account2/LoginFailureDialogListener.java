/*
 * Handles the buttons of the user-not-exists dialog. Confirm opens registration pre-filled with
 * the username and password from the failed attempt; cancel does nothing.
 */
package app.account2;

import app.account.AccountNavigator;
import app.dialog.MessageDialog;

class LoginFailureDialogListener
        implements MessageDialog.ButtonCallback {
    final LoginFailureTask task;

    @Override
    public void onConfirm() {
        AccountNavigator.openRegister(this.task.callback.fragment.activity, this.task.callback.username, this.task.callback.password);
    }

    @Override
    public void onCancel() {
    }

    LoginFailureDialogListener(LoginFailureTask loginFailureTask) {
        this.task = loginFailureTask;
    }
}
