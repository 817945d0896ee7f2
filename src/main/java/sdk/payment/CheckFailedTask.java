/*
 * Runnable that PurchaseCheckCallback.onError posts to the main thread to forward the error code
 * and message to the caller's callback.
 */
package sdk.payment;

class CheckFailedTask implements Runnable {

    final PurchaseCheckCallback checkCallback;
    final int code;
    final String message;

    CheckFailedTask(final PurchaseCheckCallback checkCallback, final int errorCode, final String message) {
        this.checkCallback = checkCallback;
        this.code = errorCode;
        this.message = message;
    }

    @Override
    public void run() {
        this.checkCallback.callback.onError(this.code, this.message);
    }

}
