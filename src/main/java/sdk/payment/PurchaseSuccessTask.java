/*
 * Main-thread handling of a completed purchase submission: state 3 falls back to verifyPurchase,
 * and any other state reports success to the caller, then marks the purchase state 3, removes it
 * from pendingPurchases and rewrites the purchases file.
 */
package sdk.payment;

import logging.Logger2;
import sdk.model.RetryCounter;

class PurchaseSuccessTask implements Runnable {

    final PurchaseSubmitCallback submitCallback;
    final RetryCounter status;

    PurchaseSuccessTask(final PurchaseSubmitCallback submitCallback, final RetryCounter status) {
        this.submitCallback = submitCallback;
        this.status = status;
    }

    @Override
    public void run() {
        Logger2.debug("SFSDK", "Sdk complete order success. checkState:" + this.status.getRetryCount());
        if (this.status.getRetryCount() == 3) {//未知状态
            Logger2.error("SFSDK", "Sdk complete order success. But check state is unknown, please contact us.");
            this.submitCallback.payment.verifyPurchase(this.submitCallback.purchase, this.submitCallback.callback);
        }
        else {
            // Success is reported before removal, so the callback still finds the purchase in
            // pendingPurchases.
            this.submitCallback.callback.onSuccess(this.status);
            this.submitCallback.purchase.setOrderState(3);
            this.submitCallback.payment.pendingPurchases.remove(this.submitCallback.purchase.getOrderId());
            this.submitCallback.payment.savePurchases();
        }
    }

}
