/*
 * Finishes a consume retry after ITEM_NOT_OWNED. BillingHelper.queryPurchases hands the active
 * inapp purchases to accept, which passes them to onPurchasesQueried. Each purchase whose order id
 * equals the failed one's is consumed again with attempt + 1 and the original callback. If none
 * matches, the callback gets error -1.
 */
package billing;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingResult;

import java.util.Iterator;
import java.util.List;

import ads.ValueConsumer;

class ConsumeRetryCallback implements ValueConsumer {
    /**
     * Source of the failed purchase, client, callback and attempt used for the new consume.
     */
    final  BillingConsumeCallback consumeCallback;
    /**
     * responseCode and response are used only to build the error message when no purchase matches.
     */
    final  int responseCode;
    final  BillingResult response;

    ConsumeRetryCallback(BillingConsumeCallback consumeCallback, int responseCode, BillingResult response) {
        this.consumeCallback = consumeCallback;
        this.responseCode = responseCode;
        this.response = response;
    }

    // Consumes again every queried purchase with the same order id
    public void onPurchasesQueried(List purchases) {
        boolean found = false;
        Iterator iterator = purchases.iterator();

        while(iterator.hasNext()) {
            Purchase purchase = (Purchase)iterator.next();
            // TextUtils.equals treats two null order ids as equal; each match starts its own
            // consume reporting to the same callback.
            if (TextUtils.equals(this.consumeCallback.purchase.getOrderId(), purchase.getOrderId())) {
                BillingHelper.consumePurchase(this.consumeCallback.client, purchase, this.consumeCallback.callback, this.consumeCallback.attempt + 1);
                found = true;
            }
        }

        if (!found && this.consumeCallback.callback != null) {
            this.consumeCallback.callback.onError(-1, "[onConsumeResponse(" + this.responseCode + ")" + this.response.getDebugMessage());
        }

    }

    @Override
    public void accept(Object value) {
        this.onPurchasesQueried((List)value);
    }
}
