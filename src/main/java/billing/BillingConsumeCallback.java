/*
 * Handles the result of one consumeAsync call. On success the purchase token goes to the
 * ResultCallback. On a retryable failure with attempt below 3 the purchase is consumed again; for
 * ITEM_NOT_OWNED, inapp purchases are queried first. Any other failure reports the mapped SDK
 * error code. The fields hold what a retry needs, and ConsumeRetryCallback reads them.
 */
package billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import com.android.billingclient.api.ConsumeResponseListener;

import app.api2.ResultCallback;
import logging.Logger2;

class BillingConsumeCallback implements ConsumeResponseListener {
    final  String productId;
    final  String orderId;
    final  ResultCallback callback;
    /**
     * 0 for the first consume; each retry passes attempt + 1.
     */
    final  int attempt;
    final  BillingClient client;
    final  Purchase purchase;

    BillingConsumeCallback(String productId, String orderId, ResultCallback callback, int attempt, BillingClient client, Purchase purchase) {
        this.productId = productId;
        this.orderId = orderId;
        this.callback = callback;
        this.attempt = attempt;
        this.client = client;
        this.purchase = purchase;
    }

    @Override
    public void onConsumeResponse(BillingResult result, String purchaseToken) {
        int responseCode = result.getResponseCode();
        Logger2.warn("SFSDK", "Google BillingClient consume purchase result. purchaseToken:" + purchaseToken);
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            Logger2.info("SFSDK", "Google BillingClient consume purchase successfully. productId:" + this.productId + ", orderId:" + this.orderId);
            if (this.callback != null) {
                this.callback.onSuccess(purchaseToken);
            }

        } else {
            Logger2.error("SFSDK", "Google BillingClient consume purchase failed. code:" + responseCode + ", message:" + result.getDebugMessage() + ", purchaseToken:" + purchaseToken);
            // Up to three retries for transient failures
            if (this.attempt < 3 && BillingHelper.isRetryableCode(responseCode)) {
                if (responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                    // The stored Purchase is not reused here: current inapp purchases are fetched,
                    // and ConsumeRetryCallback consumes those with a matching order id.
                    BillingHelper.queryPurchases(this.client, "inapp", new ConsumeRetryCallback(this, responseCode, result));
                } else {
                    BillingHelper.consumePurchase(this.client, this.purchase, this.callback, this.attempt + 1);
                }
            } else {
                if (this.callback != null) {
                    // Codes that are not retryable, and any code once attempt reaches 3, end here
                    // with toSdkErrorCode's value, which is 2001 for unmapped codes.
                    this.callback.onError(BillingHelper.toSdkErrorCode(responseCode), "[onConsumeResponse(" + responseCode + ")" + result.getDebugMessage());
                }

            }
        }
    }
}
