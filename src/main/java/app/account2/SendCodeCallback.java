/*
 * Receives the result of UserApi.sendEmailCode for an AccountFormFragment and moves both outcomes
 * to the main thread: a failure runs SendCodeFailureTask and a success runs SendCodeSuccessTask,
 * and both read the fragment and account kept here.
 */
package app.account2;

import app.api2.ResultCallback;
import logging.Logger2;
import sdk.threads.ThreadUtils;

class SendCodeCallback implements ResultCallback {

    final AccountFormFragment formFragment;
    /**
     * The address as typed, passed on to the success task for reporting.
     */
    final String account;

    SendCodeCallback(final AccountFormFragment formFragment, final String account) {
        this.formFragment = formFragment;
        this.account = account;
    }

    @Override
    public void onError(final int code, final String message) {
        Logger2.info("ExampleSDK", "Email verification code sent failed. code:" + code + "; message:" + message);
        ThreadUtils.runOnMainThread(new SendCodeFailureTask(this, code, message));
    }

    @Override
    public void onSuccess(final Object result) {
        Logger2.info("ExampleSDK", "Email verification code sent successfully");
        ThreadUtils.runOnMainThread(new SendCodeSuccessTask(this));
    }

}
