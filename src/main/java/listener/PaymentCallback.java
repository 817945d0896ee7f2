package listener;

import com.android.billingclient.api.PurchasesUpdatedListener;

/**
 * Receives the results of Play Billing purchase flows (onPurchasesUpdated).
 */
public interface PaymentCallback extends PurchasesUpdatedListener {
}
