/*
 * Receives the order that CheckStateTask re-queries after a successful check and reports it to
 * analytics as sdk_recheck_order; the order may be null when the query fails and nothing is
 * cached.
 */
package sdk.payment;

import app.analytics3.AnalyticsManager;
import app.model.PurchaseRecord;

import ads.OrderCallback;

class RecheckOrderCallback implements OrderCallback {

    final CheckStateTask task;

    RecheckOrderCallback(final CheckStateTask task) {
        this.task = task;
    }

    public void onRecheckResult(final PurchaseRecord order) {
        AnalyticsManager.getInstance().dispatchPayment("sdk_recheck_order", order);
    }

    @Override
    public void onResult(final Object o) {
        this.onRecheckResult((PurchaseRecord)o);
    }

}
