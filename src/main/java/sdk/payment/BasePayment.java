/*
 * Shared payment flow for a payment plugin: it gates a new payment, keeps a local record of orders
 * and purchases, and settles purchases with the order server. startPayment claims processingOrder
 * and hands off to the subclass's onOrderCreated. submitPurchase stores a purchase and completes
 * it on the server, falling back to verifyPurchase, while onPaySuccess, notifyPayFailed and
 * handlePayFailure end a payment and release its state. pendingOrders and pendingPurchases are
 * written to the "orders" and "purchases" files by saveOrders and savePurchases and read back by
 * loadOrders and loadPurchases, which resubmit purchases left unsettled. init must run first,
 * since storage and string lookups use the directory and context it sets.
 */
package sdk.payment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.analytics3.AnalyticsManager;
import app.api.OrderApi;
import app.dialog.SimpleDialog;
import logging.Logger2;
import app.model.EventData;
import app.model.OrderDetails;
import app.model.PurchaseRecord;
import app.res.StringIds;
import app.session.SdkManager;
import app.util.ToastUtils;

import ads.OrderCallback;
import app.api2.ResultCallback;

import sdk.model.BasePurchase;
import sdk.model.RetryCounter;
import sdk.threads.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BasePayment implements PaymentComponent {

    /**
     * 604800000 ms = 7 × 24 × 3600 × 1000; loadOrders drops saved orders older than this.
     */
    private static final long PurchaseMaxSaveTime = 604800000L; //The maximum saving time of transaction data 7d

    protected final List reportedOrderIds;
    protected volatile boolean payDeferred;
    protected volatile boolean productQueryDeferred;
    /**
     * While true, startPayment refuses new payments; handlePayFailure, onPaySuccess and
     * resetChecking clear it.
     */
    protected volatile boolean orderChecking;
    protected volatile List deferredProductIds;
    /**
     * Weak so a stored activity can be collected after it closes; getActivity then returns null
     * and canStartPay fails.
     */
    protected WeakReference activityRef;
    /**
     * Touched only on the main thread, as both showLoadingDialog and dismissLoadingDialog re-post
     * themselves there.
     */
    protected SimpleDialog loadingDialog;
    protected String storageDir;
    protected Context context;
    /**
     * Non-null while a payment is in progress: startPayment sets it, notifyPayFailed,
     * handlePayFailure and an onPaySuccess with a matching id clear it, and isPaying reads it.
     */
    public  PurchaseRecord processingOrder;
    /**
     * cacheOrder and loadOrders add only orders with details and a non-empty order id; queryOrder
     * adds under whatever id it was asked for.
     */
    public final ConcurrentHashMap pendingOrders;//key为orderId
    /**
     * Holds purchases submitted but not yet settled; an entry leaves once a check or completion
     * marks it state 3.
     */
    protected final ConcurrentHashMap pendingPurchases;//key为Purchase的orderId
    protected final Runnable resetChecking;

    public BasePayment() {
        this.reportedOrderIds = new CopyOnWriteArrayList<>();
        this.pendingOrders = new ConcurrentHashMap<>();
        this.pendingPurchases = new ConcurrentHashMap<>();
        this.resetChecking = new Runnable() {
            @Override
            public void run() {
                // Checking first means the warning is logged only when the flag was actually set.
                if (BasePayment.this.orderChecking) {
                    BasePayment.this.orderChecking = false;
                    Logger2.warn("SFSDK", "Payment reset orderChecking.");
                }
            }
        };
    }

    /**
     * A different activity drops the old reference first, so a closing or null new one leaves none
     * stored; passing the same activity while it is finishing keeps the existing reference.
     */
    public void setActivity(final Activity activity) {
        if (activityRef != null && activityRef.get() != activity) {
            activityRef.clear();
            activityRef = null;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activityRef = new WeakReference<>(activity);
    }

    /**
     * The profile id falls back to the current user when the purchase carries none; the outcome
     * reaches callback through PurchaseCheckCallback and the main-thread tasks it posts.
     */
    public void verifyPurchase(final BasePurchase purchase, final ResultCallback callback) {
        String profileId;
        if (!TextUtils.isEmpty(purchase.getObfuscatedProfileId())) {
            profileId = purchase.getObfuscatedProfileId();
        } else {
            profileId = this.getUserId();
        }
        final String accountId = purchase.getObfuscatedAccountId();
        OrderApi.checkOrder(profileId, accountId, purchase, new PurchaseCheckCallback(this, callback, profileId, accountId, purchase));
    }

    /**
     * Orders without details or an order id are ignored; otherwise an entry with the same id is
     * replaced and the whole map is rewritten in the background.
     */
    public void cacheOrder(final PurchaseRecord order) {
        final OrderDetails details = order.getOrderDetails();
        if(details == null || TextUtils.isEmpty(details.getOrderId())) {
            return;
        }
        this.pendingOrders.put(details.getOrderId(), order);
        this.saveOrders();
    }

    /**
     * With both an activity and a processing order present, the failure is reported through
     * notifyPayFailed; otherwise the state is cleared quietly with only a log line.
     */
    public void handlePayFailure(final int errorCode) {
        if (this.orderChecking) {
            this.orderChecking = false;
        }
        if (this.canStartPay()) {
            this.notifyPayFailed(errorCode, null);
        } else {
            this.processingOrder = null;
            this.dismissLoadingDialog();
            Logger2.error("SFSDK", "Sdk check failed order. pay failed.");
        }
    }

    /**
     * Merges saved orders into pendingOrders without clearing it; a parse error stops at that
     * entry and keeps those already added.
     */
    public void loadOrders() {
        try {
            final String content = OrderStorage.readFromFile(this.storageDir, "orders");
            if (TextUtils.isEmpty(content)) {
                return;
            }
            final long now = System.currentTimeMillis();
            final JSONArray array = new JSONArray(content);
            final int count = array.length();
            for (int i = 0; i < count; ++i) {
                final JSONObject object = array.getJSONObject(i);
                final PurchaseRecord order = new PurchaseRecord(object);
                // Example: an order saved 8 days ago gives now - orderTime = 691200000, over the
                // limit, so it is skipped and vanishes from the file at the next saveOrders.
                if (now - order.getOrderTime() <= PurchaseMaxSaveTime) {
                    final OrderDetails details = order.getOrderDetails();
                    if(details != null && !TextUtils.isEmpty(details.getOrderId())) {
                        this.pendingOrders.put(details.getOrderId(), order);
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Run after loadOrders so matching orders are found in pendingOrders without a server query;
     * each purchase not yet in state 3 goes back into pendingPurchases and is resubmitted.
     */
    public void loadPurchases() {
        try {
            final String content = OrderStorage.readFromFile(this.storageDir, "purchases");
            if (TextUtils.isEmpty(content)) {
                return;
            }
            final JSONArray array = new JSONArray(content);
            for (int length = array.length(), i = 0; i < length; ++i) {
                final JSONObject object = array.getJSONObject(i);
                final BasePurchase purchase = this.parsePurchase(object);
                if (purchase.getOrderState() != 3) {
                    String profileId;
                    if (TextUtils.isEmpty(purchase.getObfuscatedProfileId())) {
                        profileId = this.getUserId();
                    } else {
                        profileId = purchase.getObfuscatedProfileId();
                    }
                    final String accountId = purchase.getObfuscatedAccountId();
                    // The cached order is looked up by the purchase's accountId, the same value
                    // resubmitOrder later passes to onPaySuccess as the order id.
                    final PurchaseRecord order = (PurchaseRecord) this.pendingOrders.get(accountId);
                    this.pendingPurchases.put(purchase.getOrderId(), purchase);
                    if (order != null) {
                        this.resubmitOrder(purchase, order, accountId);
                        continue;
                    }
                    // Without a cached order the server is asked; queryOrder hands back null when
                    // that fails and nothing is cached, and resubmitOrder is called either way.
                    this.queryOrder(profileId, accountId, new OrderCallback() {
                        public void onOrderFound(final PurchaseRecord order) {
                            BasePayment.this.resubmitOrder(purchase, order, accountId);
                        }

                        @Override
                        public void onResult(final Object o1) {
                            this.onOrderFound((PurchaseRecord)o1);
                        }
                    });
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Callable from any thread: off the main thread it re-posts itself and returns at once, so the
     * dialog may still be showing when the call returns.
     */
    public void dismissLoadingDialog() {
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    BasePayment.this.dismissLoadingDialog();
                }
            });
            return;
        }
        try {
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            this.loadingDialog = null;
        }
        catch (Exception ex) {}
    }

    /**
     * The account's getEventName() value serves as user id; null when SdkManager has no account.
     */
    public String getUserId() {
        final EventData account = SdkManager.getInstance2().getAccount();
        if(account == null) {
            return null;
        }
        return account.getEventName();
    }

    /**
     * Both a live activity reference and a processing order are required; each missing one is
     * logged separately.
     */
    public boolean canStartPay() {
        final Activity activity = getActivity();
        if (activity == null) {
            Logger2.debug("SFSDK", "Sdk pay activity is null. check in isNormalPay");
        }
        if (this.processingOrder == null) {
            Logger2.debug("SFSDK", "Sdk processingOrder is null. check in isNormalPay");
        }
        return activity != null && this.processingOrder != null;
    }

    /**
     * Shows nothing when the stored activity is gone or closing.
     */
    protected void showLoadingDialog() {
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    BasePayment.this.showLoadingDialog();
                }
            });
            return;
        }
        final Activity activity = this.getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        (this.loadingDialog = new SimpleDialog(activity)).show();
    }

    /**
     * Each rejection returns without touching processingOrder: no user id, a closing activity, no
     * account, a payment already running, or an order check in progress.
     */
    @Override
    public void startPayment(final Activity activity, final PurchaseRecord order) {
        if (TextUtils.isEmpty(this.getUserId())) {
            ToastUtils.showToast(activity, StringIds.loginRequired);
            return;
        }
        Logger2.debug("SFSDK", "Payment start...");
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {//支付页面不存在了
            return;
        } else if(SdkManager.getInstance2().getAccount() == null) {
            return;
        } else if (this.processingOrder != null) {
            Logger2.warn("SFSDK", "Payment canceled, a pay task already in process. productId:" + order.getProductId());
            return;
        } else if (this.orderChecking) {//检查内购结果的时候
            Logger2.warn("SFSDK", "Payment now is checking order, please retry later.");
            Toast.makeText(activity, this.getString(StringIds.payCheckingOrder), Toast.LENGTH_LONG).show();
            return;
        }
        // processingOrder is claimed before onOrderCreated so isPaying() and canStartPay() already
        // see the payment while the subclass starts it, and a second call is turned away.
        this.processingOrder = order;
        this.setActivity(activity);
        this.onOrderCreated(order);
    }

    /**
     * storageDir names the folder OrderStorage uses, and context backs getString.
     */
    @Override
    public void init(final Context context, final String storageDir) {
        this.storageDir = storageDir;
        this.context = context;
    }

    /**
     * orderId may be null; the dialog and the checking flag are cleared in every case.
     */
    public void onPaySuccess(String orderId, final boolean isAutoPay) {
        this.dismissLoadingDialog();
        if (this.orderChecking) {
            this.orderChecking = false;
        }
        PurchaseRecord order;
        if(orderId == null) {
            order = null;
        } else {
            order = (PurchaseRecord) this.pendingOrders.get(orderId);
        }
        if (order != null && order.getOrderDetails() != null) {
            AnalyticsManager.getInstance().dispatchPayment("sdk_purchase_success", order);
            // Only auto payments reach PaymentManager.onPaymentSuccess; resubmitted purchases pass
            // false and are only reported to analytics.
            if (isAutoPay) {
                PaymentManager.getInstance().onPaymentSuccess(order);
            }
        }
        if (!this.canStartPay()) {
            Logger2.debug("SFSDK", "Sdk check failed order. pay success.");
        }
        final PurchaseRecord processingOrder = this.processingOrder;
        final OrderDetails details = (processingOrder == null ? null : processingOrder.getOrderDetails());
        // Clearing only on a matching id keeps a resubmitted older order from ending a different
        // payment in progress; for example finishing A while B is processing leaves B set.
        if (details != null && TextUtils.equals(orderId, details.getOrderId())) {
            this.processingOrder = null;
        }
        // The settled order leaves the cache and the file whether or not it was the processing
        // one.
        if (!TextUtils.isEmpty(orderId)) {
            this.pendingOrders.remove(orderId);
            this.saveOrders();
        }
    }

    /**
     * Errors are ignored; the purchase stays in pendingPurchases and its file unless the check
     * settled it, so a later loadPurchases tries again.
     */
    public void resubmitOrder(final BasePurchase purchase, final PurchaseRecord order, final String accountId) {
        AnalyticsManager.getInstance().dispatchPayment("sdk_resubmit_order", order);
        this.verifyPurchase(purchase, new ResultCallback() {
            public void onPurchaseVerified(final RetryCounter status) {
                // accountId is used here as the order id to settle.
                BasePayment.this.onPaySuccess(accountId, false);
            }

            @Override
            public void onSuccess(final Object o1) {
                this.onPurchaseVerified((RetryCounter)o1);
            }

            @Override
            public void onError(final int errorCode, final String message) {
            }
        });
    }

    /**
     * A purchase missing its account id, order id, product id or token is dropped with the dialog
     * closed and no callback.
     */
    public void submitPurchase(final BasePurchase purchase, final ResultCallback callback) {
        final String profileId = TextUtils.isEmpty(purchase.getObfuscatedProfileId()) ? this.getUserId() : purchase.getObfuscatedProfileId();
        final String accountId = purchase.getObfuscatedAccountId();
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(purchase.getOrderId()) || TextUtils.isEmpty(purchase.getProductId()) || TextUtils.isEmpty(purchase.getPurchaseToken())) {
            this.dismissLoadingDialog();
            return;
        }
        // Marked state 2 and written to disk before the network call, so loadPurchases can
        // resubmit it if the app stops before a reply.
        purchase.setOrderState(2);
        this.pendingPurchases.put(purchase.getOrderId(), purchase);
        this.savePurchases();
        OrderApi.completeOrder(profileId, accountId, purchase, new PurchaseSubmitCallback(this, purchase, callback));
    }

    /**
     * processingOrder is read before it is cleared so analytics gets the failed order; it may
     * already be null.
     */
    public void notifyPayFailed(final int errorCode, final String message) {
        this.dismissLoadingDialog();
        final PurchaseRecord processingOrder = this.processingOrder;
        AnalyticsManager.getInstance().dispatchPaymentDetailed("sdk_payment_failed", processingOrder, errorCode, message);
        PaymentManager.getInstance().onPaymentFailed(errorCode, message);
        this.processingOrder = null;
    }

    public Activity getActivity() {
        return (this.activityRef == null) ? null : ((Activity)this.activityRef.get());
    }

    /**
     * Iterates the concurrent map on a background thread, so entries changed meanwhile may or may
     * not be written; an empty map writes an empty string, which makes OrderStorage delete the
     * file.
     */
    public void saveOrders() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    final Collection orders = BasePayment.this.pendingOrders.values();
                    final JSONArray array = new JSONArray();
                    for (final PurchaseRecord item : (Iterable<PurchaseRecord>)orders) {
                        array.put(item.toJson());
                    }
                    final String content = (array.length() > 0) ? array.toString() : "";
                    OrderStorage.saveToFile(BasePayment.this.storageDir, "orders", content);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Same scheme as saveOrders, for pendingPurchases and the "purchases" file.
     */
    public void savePurchases() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONArray array = new JSONArray();
                    for (final BasePurchase iapPurchase : (Collection<BasePurchase>) BasePayment.this.pendingPurchases.values()) {
                        final JSONObject object = iapPurchase.toJson();
                        array.put(object);
                    }
                    final String data = (array.length() > 0) ? array.toString() : "";
                    OrderStorage.saveToFile(BasePayment.this.storageDir, "purchases", data);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean isPaying() {
        return this.processingOrder != null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * A fetched order is cached under orderId. On error the callback gets the cached entry, or null
     * when orderId is null or nothing is cached. The callback runs on whichever thread OrderApi
     * calls back on.
     */
    public void queryOrder(final String userId, final String orderId, final OrderCallback callback) {
        OrderApi.getOrderDetails(userId, orderId, new ResultCallback() {
            public void onOrderFetched(final PurchaseRecord order) {
                if (order != null) {
                    BasePayment.this.pendingOrders.put(orderId, order);
                }
                // A null result leaves the cache untouched and is passed on as null.
                callback.onResult(order);
            }

            @Override
            public void onSuccess(final Object o1) {
                this.onOrderFetched((PurchaseRecord) o1);
            }

            @Override
            public void onError(final int errorCode, final String message) {
                callback.onResult((orderId == null) ? null : (PurchaseRecord) BasePayment.this.pendingOrders.get(orderId));
            }
        });
    }

    /**
     * Needs init to have set context.
     */
    protected String getString(final int resId) {
        return this.context.getString(resId);
    }
}
