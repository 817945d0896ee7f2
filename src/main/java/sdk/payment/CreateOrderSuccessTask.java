/*
 * Main-thread end of a successful order creation: clears PaymentManager.creatingOrder, closes its
 * dialog, attaches the server's details to the order and reports the creation to analytics, then
 * hands the order to the registered component's startPayment.
 */
package sdk.payment;

import app.analytics3.AnalyticsManager;
import logging.Logger2;
import app.model.OrderDetails;
import app.session.SdkManager;

class CreateOrderSuccessTask implements Runnable {

    final CreateOrderCallback createCallback;
    final OrderDetails details;

    CreateOrderSuccessTask(final CreateOrderCallback createCallback, final OrderDetails details) {
        this.createCallback = createCallback;
        this.details = details;
    }

    @Override
    public void run() {
        this.createCallback.paymentManager.creatingOrder = false;
        this.createCallback.paymentManager.dismissDialog();
        this.createCallback.order.setOrderDetails(details);//后台订单信息
        AnalyticsManager.getInstance().dispatchPayment("sdk_create_order", this.createCallback.order);
        // Without a registered component the order is reported as error -1 and never paid.
        if (this.createCallback.paymentManager.payComponent == null) {
            Logger2.error("SFSDK", "The currentPayComponent is null. Internal error.");
            SdkManager.getInstance2().onErrorNotified(-1, "The currentPayComponent is null. Internal error.");
            return;
        }
        this.createCallback.paymentManager.payComponent.startPayment(this.createCallback.activity, this.createCallback.order);
    }

}
