/*
 * Receives the server's reply for PaymentManager.createOrderAndPay. Success hands the order
 * details to CreateOrderSuccessTask on the main thread; failure logs, clears creatingOrder at once
 * on the calling thread and posts CreateOrderFailTask to hide the dialog and report the error.
 */
package sdk.payment;

import android.app.Activity;

import logging.Logger2;
import app.model.OrderDetails;
import app.model.PurchaseRecord;
import app.api2.ResultCallback;
import sdk.threads.ThreadUtils;

class CreateOrderCallback implements ResultCallback {

    final PaymentManager paymentManager;
    final PurchaseRecord order;
    final Activity activity;

    CreateOrderCallback(final PaymentManager paymentManager, final PurchaseRecord order, final Activity activity) {
        this.paymentManager = paymentManager;
        this.order = order;
        this.activity = activity;
    }

    public void onOrderCreated(final OrderDetails details) {
        ThreadUtils.runOnMainThread(new CreateOrderSuccessTask(this, details));
    }

    @Override
    public void onSuccess(final Object o) {
        // A result that is not OrderDetails throws ClassCastException here.
        this.onOrderCreated((OrderDetails)o);
    }

    @Override
    public void onError(final int errorCode, final String message) {
        Logger2.error("SFSDK", "Payment failed, failed to create order. code:" + errorCode + ", message:" + message);
        this.paymentManager.creatingOrder = false;
        ThreadUtils.runOnMainThread(new CreateOrderFailTask(this, errorCode, message));
    }

}
