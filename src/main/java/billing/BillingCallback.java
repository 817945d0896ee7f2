/*
 * Told when the billing client connects, or when connection setup gives up.
 */
package billing;

import com.android.billingclient.api.BillingClient;

public interface BillingCallback {
    void onClientReady(BillingClient client);

    void onSetupFailed();
}
