package app.account2;

import logging.Logger2;
import app.api2.ResultCallback;
import app.model.EventData;
import sdk.threads.ThreadUtils;

class LoginCallback
        implements ResultCallback {
    final LoginFragment2 fragment;

    LoginCallback(LoginFragment2 loginFragment2, String string, String string2) {
        this.fragment = loginFragment2;
        this.username = string;
        this.password = string2;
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
        this.handleAccountLoaded((EventData) object);
    }

    final String username;
    final String password;
}
