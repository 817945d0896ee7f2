/*
 * Runs on the main thread after a failed code request: it closes the form's loading dialog and
 * shows the error text that ErrorMessages builds from the code and message.
 */
package app.account2;

import app.util.ErrorMessages;
import app.util.ToastUtils;

class SendCodeFailureTask implements Runnable {

    final SendCodeCallback callback;
    final int code;
    final String message;

    SendCodeFailureTask(final SendCodeCallback callback, final int code, final String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        callback.formFragment.dismissDialog();
        ToastUtils.show(callback.formFragment.activity, ErrorMessages.getMessage(code, message));
    }

}
