/*
 * Finishes a successful password login on the main thread in a fixed order. It dismisses the
 * dialog, passes the EventData to SdkManager, saves the entered credentials through
 * AccountRepository, then notifies the fragment's listener if it is still set.
 */
package app.account2;

import app.model.EventData;
import app.session.SdkManager;
import app.storage.AccountRepository;
import sdk.model.AccountCredentials;

class LoginSuccessTask
        implements Runnable {
    final LoginCallback callback;

    @Override
    public void run() {
        this.callback.fragment.dismissDialog();
        SdkManager.getInstance2().loginWithAccount(this.eventData);
        AccountRepository.saveCredentials(new AccountCredentials(this.callback.username, this.callback.password));
        if (this.callback.fragment.listener != null) {
            this.callback.fragment.listener.onLoginSuccess(this.eventData);
        }
    }

    LoginSuccessTask(LoginCallback loginCallback, EventData eventData) {
        this.callback = loginCallback;
        this.eventData = eventData;
    }

    final EventData eventData;
}
