package app.account2;

import app.analytics3.AnalyticsManager;
import app.util.ToastUtils;
import app.res.StringIds;

class SendCodeSuccessTask implements Runnable {

    final SendCodeCallback callback;

    SendCodeSuccessTask(final SendCodeCallback callback) {
        this.callback = callback;
    }

    /**
     * On the main thread: close the loading dialog, lock the send button for the countdown,
     * confirm with a toast (both only while the form has its view), then report the account and
     * form type.
     */
    @Override
    public void run() {
        callback.formFragment.dismissDialog();
        if (callback.formFragment.getView() != null) {
            callback.formFragment.startResendCountdown();
            ToastUtils.show(callback.formFragment.activity, callback.formFragment.getString(StringIds.codeSent));
        }
        AnalyticsManager.getInstance().dispatchEmailVerify(callback.account, callback.formFragment.formType);
    }

}
