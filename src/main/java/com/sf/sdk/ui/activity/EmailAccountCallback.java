/*
 * Receives the email registration result and passes it to the main thread through ThreadUtils.
 * Success goes to RegisterSuccessTask and failure to RegisterFailureTask. The activity, account
 * and password are kept so those tasks can dismiss loading and save credentials.
 */
package com.sf.sdk.ui.activity;

import app.api2.ResultCallback;
import logging.Logger2;
import app.model.EventData;
import sdk.threads.ThreadUtils;

class EmailAccountCallback implements ResultCallback<EventData> {

    final EmailAccountActivity activity;
    final String account;
    final String password;

    EmailAccountCallback(EmailAccountActivity activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onSuccess(final EventData data) {
        ThreadUtils.runOnMainThread(new RegisterSuccessTask(this, data));
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // The failure is logged here. Dismissing the loading dialog and reporting are left to the
        // task.
        Logger2.error("SFSDK", "Register failed. code:" + errCode + "; message:" + errMsg);
        ThreadUtils.runOnMainThread(new RegisterFailureTask(this, errCode, errMsg));
    }
}
