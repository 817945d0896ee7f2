/*
 * Entry point for payments: holds the one registered PaymentComponent, refuses overlapping
 * payments, creates the server order and forwards results to SdkManager. createOrderAndPay sets
 * creatingOrder and shows a dialog; CreateOrderCallback and its tasks then clear the flag, hide
 * the dialog and call the component's startPayment. Component success and failure come back
 * through onPaymentSuccess and onPaymentFailed, which deliver the SdkManager notification on the
 * main thread. The instance is obtained from PluginManager.
 */
package sdk.payment;

import android.app.Activity;

import app.api.OrderApi;
import app.dialog.SimpleDialog;
import logging.Logger2;
import app.model.EventData;
import app.model.PurchaseRecord;
import app.res.StringIds;
import app.session.SdkManager;
import app.util.ToastUtils;

import plugins.PluginInfo;
import plugins.PluginManager;
import sdk.threads.ThreadUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class PaymentManager {

    /**
     * Set only by registerPlugin; createOrderAndPay checks it for null, while the other callers
     * catch any exception instead.
     */
    PaymentComponent payComponent;
    /**
     * True from the createOrder call until CreateOrderCallback reports; onError clears it on
     * whatever thread OrderApi calls back on.
     */
    volatile boolean creatingOrder;
    private SimpleDialog dialog;

    /**
     * Swallows any exception from dismissing and always drops the reference.
     */
    final void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        } catch (Exception e) {
        }
    }
    private void showDialog(final Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog = new SimpleDialog(activity);
        dialog.show();
    }

    public void onPaymentFailed(final int errorCode, final String message) {
        Logger2.error("SFSDK", "Sdk payment failed. code:" + errorCode + "; message:" + message);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance2().onErrorNotified(errorCode, message);
            }
        });
    }

    public void attachActivity(final Activity activity) {
        try {
            this.payComponent.checkOrders(activity);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    public void createOrderAndPay(final Activity activity, final PurchaseRecord order, final EventData account) {
        try {
            if (this.payComponent == null) {
                Logger2.error("SFSDK", "The currentPayComponent is null. Do you call the init method? ");
                return;
            } else if (this.payComponent.isPaying() || this.creatingOrder) {
                Logger2.warn("SFSDK", "Paying or creating an order now, just ignore this payment for product id:" + order.getProductId());
                ToastUtils.showToast(activity, StringIds.paymentBusy);
            } else {
                // The flag is set before the request so a second call arriving meanwhile is
                // rejected; the catch below resets it if anything here throws.
                this.creatingOrder = true;
                this.showDialog(activity);
                // account's getEventName() is sent as the user; a null account throws and is
                // handled as a creation failure below.
                OrderApi.createOrder(order, account.getEventName() , new CreateOrderCallback(this, order, activity));
            }
        }
        catch (final Exception ex) {
            this.dismissDialog();
            this.creatingOrder = false;
            Logger2.error("SFSDK", "Payment failed, failed to create order. message:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public void queryProducts(final List list) {
        try {
            // A LinkedHashSet drops duplicate product ids while keeping first-seen order, e.g. [a,
            // b, a] becomes [a, b].
            final LinkedHashSet set = new LinkedHashSet(list);
            final List productIds = new ArrayList(set);
            this.payComponent.queryProducts(productIds);
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onPaymentSuccess(final PurchaseRecord order) {
        Logger2.debug("SFSDK", "Sdk payment successful. The order id:" + order.getOrderDetails().getOrderId());
        // The notification runs inline when already on the main thread and is posted otherwise.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance2().notifyUserEvent(order);
            }
        });
    }

    /**
     * Replaces any earlier component; a rejected plugin leaves the current one in place.
     */
    public void registerPlugin(final PluginInfo plugin) {
        if (plugin == null || plugin.getPlugin() == null) {
            Logger2.warn("SFSDK", "Failed to register payment plugin, the plugin is null");
            return;
        } else if (!(plugin.getPlugin() instanceof PaymentComponent)) {
            Logger2.warn("SFSDK", "Failed to register payment plugin, the plugin is not implement IPayment");
            return;
        }
        this.payComponent = (PaymentComponent)plugin.getPlugin();
    }

    public void release() {
        try {
            this.payComponent.release();
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * PluginManager owns the instance, so every caller shares one manager.
     */
    public static PaymentManager getInstance() {
        return PluginManager.getInstance().getPaymentManager();
    }

}
