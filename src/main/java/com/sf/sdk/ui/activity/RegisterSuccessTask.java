/*
 * Runs on the main thread after a successful email registration. It dismisses loading, finishes
 * the activity, saves the entered account and password, then signs in with the returned data
 * through SdkManager.
 */
package com.sf.sdk.ui.activity;

import app.storage.AccountRepository;
import app.session.SdkManager;
import sdk.model.AccountCredentials;
import app.model.EventData;

class RegisterSuccessTask implements Runnable {

    final EmailAccountCallback callback;
    final EventData data;

    RegisterSuccessTask(EmailAccountCallback callback, EventData data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        callback.activity.dismissLoadingDialog();
        callback.activity.finish();

        AccountRepository.saveCredentials(new AccountCredentials(callback.account, callback.password));
        SdkManager.getInstance2().loginWithAccount(data);
    }
}
