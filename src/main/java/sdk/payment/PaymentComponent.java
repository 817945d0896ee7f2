/*
 * Contract for a payment plugin that PaymentManager registers and drives: it starts and tracks
 * payments, rebuilds purchases from JSON, checks outstanding orders for an activity and queries
 * products.
 */
package sdk.payment;

import android.app.Activity;

import java.util.List;

import org.json.JSONObject;

import app.model.PurchaseRecord;
import plugins.Plugin;
import sdk.model.BasePurchase;

public interface PaymentComponent extends Plugin {

    BasePurchase parsePurchase(final JSONObject object);

    void release();

    void checkOrders(final Activity activity);

    void queryProducts(final List<String> list);

    boolean isPaying();

    void onOrderCreated(final PurchaseRecord order);

    void startPayment(final Activity activity, final PurchaseRecord order);
}
