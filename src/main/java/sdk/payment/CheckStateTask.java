/*
 * Delivers a purchase check result on the main thread: states 2 and 3 report error 3050 to the
 * callback, state 1 reports success and then re-queries the order, and any other state delivers
 * nothing.
 */
package sdk.payment;

import sdk.model.RetryCounter;

class CheckStateTask implements Runnable {

    final PurchaseCheckCallback checkCallback;
    final int checkState;
    final RetryCounter status;

    CheckStateTask(final PurchaseCheckCallback checkCallback, final int checkState, final RetryCounter status) {
        this.checkCallback = checkCallback;
        this.checkState = checkState;
        this.status = status;
    }

    @Override
    public void run() {
        if (this.checkState == 2 || this.checkState == 3) {
            this.checkCallback.callback.onError(3050, null);
        }
        else {
            if (this.checkState == 1) {
                this.checkCallback.callback.onSuccess(this.status);
                this.checkCallback.payment.queryOrder(this.checkCallback.profileId, this.checkCallback.accountId, new RecheckOrderCallback(this));
            }
        }
    }

}
