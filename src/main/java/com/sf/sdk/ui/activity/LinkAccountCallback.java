/*
 * Receives the email-link result for LinkActivity and passes it to the main thread through
 * ThreadUtils. Success goes to LinkSuccessTask and failure to LinkFailureTask. The activity,
 * account and password are kept for those tasks to use.
 */
package com.sf.sdk.ui.activity;

import app.api2.ResultCallback;
import logging.Logger2;
import app.model.EventData;
import sdk.threads.ThreadUtils;

class LinkAccountCallback implements ResultCallback<EventData> {

    final LinkActivity activity;
    final String account;
    final String password;

    LinkAccountCallback(LinkActivity activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onSuccess(final EventData data) {
        ThreadUtils.runOnMainThread(new LinkSuccessTask(this, data));
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // The failure is logged here. The task then dismisses loading and reports to SdkManager.
        Logger2.error("SFSDK", "Link account failed. code:" + errCode + "; message:" + errMsg);
        ThreadUtils.runOnMainThread(new LinkFailureTask(this, errCode, errMsg));
    }
}
