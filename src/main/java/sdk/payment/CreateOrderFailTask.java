/*
 * Main-thread end of a failed order creation: closes PaymentManager's loading dialog and passes
 * the error code and message to SdkManager's error notification.
 */
package sdk.payment;

import app.session.SdkManager;

class CreateOrderFailTask implements Runnable {

    final CreateOrderCallback createCallback;
    final int code;
    final String message;

    CreateOrderFailTask(final CreateOrderCallback createCallback, final int errorCode, final String message) {
        this.createCallback = createCallback;
        this.code = errorCode;
        this.message = message;
    }

    @Override
    public void run() {
        this.createCallback.paymentManager.dismissDialog();
        SdkManager.getInstance2().onErrorNotified(this.code, this.message);
    }

}
