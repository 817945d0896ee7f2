/*
 * Runs on the main thread after a failed email registration. It dismisses the loading dialog and
 * reports the code and message to SdkManager's onLoginFailed.
 */
package com.sf.sdk.ui.activity;

import app.session.SdkManager;

class RegisterFailureTask implements Runnable {

    final EmailAccountCallback callback;
    final int code;
    final String message;

    RegisterFailureTask(EmailAccountCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        callback.activity.dismissLoadingDialog();
        SdkManager.getInstance2().onLoginFailed(code, message);
    }
}
