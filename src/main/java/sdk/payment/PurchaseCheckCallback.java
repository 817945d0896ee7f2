/*
 * Handles OrderApi.checkOrder's reply for BasePayment.verifyPurchase, carrying the ids and
 * purchase it was started with. A result posts CheckStateTask to the main thread and, unless the
 * state is 2, marks the purchase state 3, drops it from pendingPurchases and rewrites the
 * purchases file. An error posts CheckFailedTask and leaves the purchase stored.
 */
package sdk.payment;

import app.api2.ResultCallback;
import logging.Logger2;
import sdk.model.BasePurchase;
import sdk.model.RetryCounter;
import sdk.threads.ThreadUtils;

class PurchaseCheckCallback implements ResultCallback {

    final BasePayment payment;
    final ResultCallback callback;
    final String profileId;
    final String accountId;
    final BasePurchase purchase;

    PurchaseCheckCallback(final BasePayment payment, final ResultCallback callback, final String profileId, final String accountId, final BasePurchase purchase) {
        this.payment = payment;
        this.callback = callback;
        this.profileId = profileId;
        this.accountId = accountId;
        this.purchase = purchase;
    }

    public void onCheckResult(final RetryCounter status) {
        final int checkState = status.getRetryCount();
        Logger2.debug("SFSDK", "Sdk complete order check success. checkState:" + checkState);
        ThreadUtils.runOnMainThread(new CheckStateTask(this, checkState, status));
        // State 2 keeps the purchase stored, so a later loadPurchases checks it again.
        if (checkState != 2) {
            this.purchase.setOrderState(3);
            this.payment.pendingPurchases.remove(this.purchase.getOrderId());
            this.payment.savePurchases();
        }
    }

    @Override
    public void onSuccess(final Object o1) {
        this.onCheckResult((RetryCounter)o1);
    }

    @Override
    public void onError(final int errorCode, final String message) {
        Logger2.error("SFSDK", "Sdk complete order check failed. code:" + errorCode + ", message:" + message);
        ThreadUtils.runOnMainThread(new CheckFailedTask(this, errorCode, message));
    }

}
