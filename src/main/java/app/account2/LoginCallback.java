/*
 * Receives the password-login result for LoginFragment2 and moves the handling to the main thread
 * by posting LoginSuccessTask or LoginFailureTask. It keeps the entered username and password, so
 * success can save them and failure can pre-fill registration.
 */
package app.account2;

import logging.Logger2;
import app.api2.ResultCallback;
import app.model.EventData;
import sdk.threads.ThreadUtils;

class LoginCallback
        implements ResultCallback {
    final LoginFragment2 fragment;

    LoginCallback(LoginFragment2 fragment, String username, String password) {
        this.fragment = fragment;
        this.username = username;
        this.password = password;
    }

    public void handleAccountLoaded(EventData eventData) {
        ThreadUtils.runOnMainThread(new LoginSuccessTask(this, eventData));
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Logger2.error("SFSDK", "Account login failed. code:" + errorCode + "; message:" + errorMessage);
        ThreadUtils.runOnMainThread(new LoginFailureTask(this, errorCode, errorMessage));
    }

    @Override
    public void onSuccess(Object object) {
        // The result object is cast to EventData; any other type throws ClassCastException.
        this.handleAccountLoaded((EventData) object);
    }

    final String username;
    final String password;
}
