/*
 * Runs on the main thread after a failed link. It dismisses the loading dialog and reports the
 * code and message to SdkManager's onAuthFailed, leaving LinkActivity open.
 */
package com.sf.sdk.ui.activity;

import app.session.SdkManager;

class LinkFailureTask implements Runnable {

    final LinkAccountCallback callback;
    final int code;
    final String message;

    LinkFailureTask(LinkAccountCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        callback.activity.dismissLoadingDialog();
        SdkManager.getInstance2().onAuthFailed(code, message);
    }
}
