/*
 * Handles OrderApi.completeOrder's reply for BasePayment.submitPurchase. A result goes to
 * PurchaseSuccessTask on the main thread; an error falls back to verifyPurchase with the same
 * purchase and caller callback, so that callback receives the check's outcome instead.
 */
package sdk.payment;

import app.api2.ResultCallback;
import logging.Logger2;
import sdk.model.BasePurchase;
import sdk.model.RetryCounter;
import sdk.threads.ThreadUtils;

class PurchaseSubmitCallback implements ResultCallback {

    final BasePayment payment;
    final BasePurchase purchase;
    final ResultCallback callback;

    PurchaseSubmitCallback(final BasePayment payment, final BasePurchase purchase, final ResultCallback callback) {
        this.payment = payment;
        this.purchase = purchase;
        this.callback = callback;
    }

    public void onPurchaseVerified(final RetryCounter status) {
        ThreadUtils.runOnMainThread(new PurchaseSuccessTask(this, status));
    }

    @Override
    public void onSuccess(final Object o1) {
        this.onPurchaseVerified((RetryCounter)o1);
    }

    @Override
    public void onError(final int errorCode, final String message) {
        Logger2.error("SFSDK", "Sdk complete order failed. code:" + errorCode + ", message:" + message);
        this.payment.verifyPurchase(this.purchase, this.callback);
    }

}
