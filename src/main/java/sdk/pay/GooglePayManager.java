/*
 * Runs in-app payments through the Play BillingClient. BillingConnector holds the connection; this
 * class queries product prices, launches purchase flows, and turns purchase results into the
 * inherited pay success and failure calls. A pay starts in onOrderCreated, which waits for the
 * client to be ready. startPay then checks for an unconsumed purchase of the same product: one
 * that carries a local order id is offered for recovery, otherwise product details are fetched and
 * the billing flow is launched. Purchased results go through consumePurchase, which stores the
 * purchase locally, consumes it, and then submits it on the main thread. Inherited fields such as
 * processingOrder, payDeferred, productQueryDeferred and orderChecking carry state between these
 * asynchronous callbacks, and checkOrders runs a similar recovery pass when no pay is active.
 */
package sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

import ads.OrderCallback;
import ads.ValueConsumer;
import app.api2.ResultCallback;

import app.analytics3.AnalyticsManager;
import app.dialog.MessageDialog;
import app.model.OrderDetails;
import app.model.PaymentDetails;
import app.model.PurchaseRecord;
import app.session.SdkManager;
import app.util.NumberUtils;
import app.util.ToastUtils;

import billing.BillingCallback;
import billing.BillingConnector;
import billing.BillingHelper;

import listener.PaymentCallback;

import logging.Logger2;

import org.json.JSONObject;

import app.res.StringIds;

import sdk.model.BasePurchase;
import sdk.model.GooglePurchaseRecord;
import sdk.model.RetryCounter;
import sdk.payment.BasePayment;
import sdk.threads.ThreadUtils;

/**
 * The connector reports setup failure, readiness and purchase updates back to this instance,
 * because it implements both BillingCallback and PaymentCallback and is passed as both to
 * startConnection.
 */
public class GooglePayManager extends BasePayment implements PaymentCallback, BillingCallback {

    /**
     * Every billing call here goes through this connector. startPay, checkOrders, onOrderCreated
     * and queryProducts check isReady() before they use its client.
     */
    BillingConnector billingConnector;

    /**
     * Only builds the connector. The connection is opened later by init, or again by
     * onOrderCreated when a pay finds the client not ready.
     */
    public GooglePayManager(){
        try{
            billingConnector = new BillingConnector();
        } catch (Exception e){
            // The exception is swallowed and billingConnector stays null.
            Logger2.error("SFSDK", "Init GooglePay failed with exception:" + e.getMessage(), e);
        }
    }

    /**
     * Returns null when the purchase or its getAccountIdentifiers() value is null. Callers treat null or empty as a
     * purchase with no local order to recover.
     */
    final String getLocalOrderId(Purchase purchase) {
        final AccountIdentifiers accountIdentifiers = purchase == null ? null : purchase.getAccountIdentifiers();
        return accountIdentifiers != null ? accountIdentifiers.getObfuscatedAccountId() : null;
    }

    /**
     * Purchases without a local order id are ignored here. Value 2 from getPurchaseState() gets an
     * information-only dialog. Any other value offers recovery, which consumes the purchase on
     * confirm.
     */
    final void checkLastPayingOrder(Activity activity, Purchase purchase) {
        final String localOrderId = getLocalOrderId(purchase);
        // A purchase that cannot be tied to a local order gets no dialog and no callback at all.
        if(TextUtils.isEmpty(localOrderId)){
            return;
        }
        // 2: pending purchase state
        if(purchase.getPurchaseState() == 2){
            Logger2.info("SFSDK",
                    "The last paying order state is pending. productId:"+ purchase.getProducts().get(0)
                            +"; state:"+ purchase.getPurchaseState() +"; orderId:"+ purchase.getOrderId() +";local orderId:" + localOrderId);

            MessageDialog dlg = new MessageDialog(activity, getString(StringIds.lastOrderPending));
            dlg.showDialog(false, true);
        } else {
            Logger2.debug("SFSDK", "Check a last paying order, just call back to game pay failed. and to check last paying order.");
            MessageDialog dlg = new MessageDialog(activity, getString(StringIds.lastOrderUnfinished));
            // The listener holds the purchase, its local order id and the activity, so that
            // confirming can consume, submit and then show a toast on the same screen.
            dlg.setCallback(new RecoverPayListener(this, purchase, localOrderId, activity));

            dlg.show();
        }
    }

    private void startPay(Activity activity, String productId) {
        // The pre-pay check only runs on a ready client. Otherwise the pay fails at once with the
        // same code that onSetupFailed and response -1 use.
        if (billingConnector.isReady()) {
            // The loading dialog is dismissed by PrePayProductDetailsCallback or RecoverPurchaseTask,
            // whichever the history query leads to.
            showLoadingDialog();
            // Unconsumed in-app purchases are queried before any new flow. PrePayHistoryListener
            // decides whether to recover one or to launch the flow for productId.
            BillingHelper.queryPurchases(billingConnector.getClient(), "inapp", new PrePayHistoryListener(this, productId, activity));
        } else {
            Logger2.warn("SFSDK", "Sdk check before pay failed: Google BillingClient is not ready.");
            handlePayFailure(2004);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isInstalled() {
        // Always reports the payment as installed. No device or store check is made here.
        return true;
    }

    // BasePayment.init keeps the plugin name as the storage dir.
    @Override
    public String getName() {
        return storageDir;
    }

    @Override
    public void onSetupFailed() {
        // Setup failure matters only when a pay was waiting on the connection. The flag is cleared
        // first so that a later onClientReady does not replay that order.
        if(payDeferred) {
            payDeferred = false;

            handlePayFailure(2004);
        }
    }
    @Override
    public void init(Context context, String storageDir) {
        // The base init runs before startConnection, so the state it sets exists by the time
        // connector callbacks start arriving.
        super.init(context, storageDir);
        billingConnector.startConnection(context, this, this);
    }
    @Override
    public void onClientReady(BillingClient client) {
        // Replays a pay that onOrderCreated deferred. It is posted to the main thread because the
        // pay shows dialogs and launches an activity flow, and onOrderCreated clears payDeferred
        // again.
        if (payDeferred) {
            payDeferred = false;

            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    onOrderCreated(processingOrder);
                }
            });
        }

        // Replays the last product query made while disconnected, using the id list saved by
        // queryProducts.
        if(productQueryDeferred) {
            productQueryDeferred = false;
            queryProducts(deferredProductIds);
        }
    }

    // Called with the result of a purchase flow.
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        // BillingHelper's text for the response code wins. The client's debug message is used only
        // when that text is empty.
        String msg = BillingHelper.getErrorMessage(code);
        if(TextUtils.isEmpty(msg)) {
            msg = billingResult.getDebugMessage();
        }
        Logger2.debug("SFSDK", "Sdk onPurchasesUpdated: responseCode:" + code + "; message:" + msg);

        // Each billing response code maps to one failure code passed to notifyPayFailed. Code 0
        // with a null or empty list, and any unlisted code, both end as 2001.
        switch (code){
            case 0: {
                if(purchases == null || purchases.isEmpty()) {
                    Logger2.debug("SFSDK", "Sdk onPurchasesUpdated: purchases is null or empty");

                    notifyPayFailed(2001, msg);
                } else {
                    // Purchases are handed to processPurchases first. The success analytics below
                    // then run no matter how each purchase is processed.
                    processPurchases(purchases);

                    // The analytics event fires once per local order id. The reportedOrderIds list records
                    // ids already reported, so a repeated update for the same order is not counted
                    // twice.
                    final OrderDetails curOrder = processingOrder == null ? null : processingOrder.getOrderDetails();
                    if(curOrder != null) {
                        if(!reportedOrderIds.contains(curOrder.getOrderId())) {
                            reportedOrderIds.add(curOrder.getOrderId());

                            // The order time is stamped just before the event, so the dispatched
                            // record carries the time success was observed.
                            processingOrder.setOrderTime(System.currentTimeMillis());
                            AnalyticsManager.getInstance().dispatchPayment("sdk_payment_success", processingOrder);
                        }
                    }
                }
                break;
            }

            case 1: {
                Logger2.debug("SFSDK", "Sdk onPurchasesUpdated: Transaction was canceled by the user.");

                notifyPayFailed(2005, msg);
                break;
            }
            case 5: {
                notifyPayFailed(2009, msg);

                Logger2.warn("SFSDK", "Sdk onPurchasesUpdated: Error resulting from incorrect usage of the API.");
                break;
            }
            case -2: {
                Logger2.debug("SFSDK", "Sdk onPurchasesUpdated: The requested feature is not supported by the Play Store on the current device.");

                notifyPayFailed(2003, msg);
                break;
            }
            case 6: {
                notifyPayFailed(2010, msg);

                Logger2.warn("SFSDK", "Sdk onPurchasesUpdated: Fatal error during the API action.");
                break;
            }
            case 3: {
                Logger2.debug("SFSDK", "Sdk onPurchasesUpdated: A user billing error occurred during processing.");

                notifyPayFailed(2007, msg);
                break;
            }
            case 4: {
                Logger2.debug("SFSDK", "Sdk onPurchasesUpdated: The requested product is not available for purchase.");

                notifyPayFailed(2008, msg);
                break;
            }
            case 2: {
                Logger2.debug("SFSDK", "Sdk onPurchasesUpdated: The service is currently unavailable.");

                notifyPayFailed(2006, msg);
                break;
            }
            case -1: {
                Logger2.debug("SFSDK", "Sdk onPurchasesUpdated: The app is not connected to the Play Store service via the Google Play Billing Library.");

                notifyPayFailed(2004, msg);
                break;
            }

            case -3: {
                Logger2.debug("SFSDK", "Sdk onPurchasesUpdated: The request has reached the maximum timeout before Google Play responds.");

                notifyPayFailed(2002, msg);
                break;
            }
            case 7: {
                Logger2.info("SFSDK", "Sdk onPurchasesUpdated: The purchase failed because the item is already owned.");

                notifyPayFailed(2011, msg);
                break;
            }
            case 8: {
                Logger2.info("SFSDK", "Sdk onPurchasesUpdated: Requested action on the item failed since it is not owned by the user.");

                notifyPayFailed(2012, msg);
                break;
            }
            case 12: {
                Logger2.info("SFSDK", "Sdk onPurchasesUpdated: A network error occurred during the operation.");

                notifyPayFailed(2013, msg);
                break;
            }

            default:
                Logger2.warn("SFSDK", "Sdk onPurchasesUpdated unknown type error.");

                notifyPayFailed(2001, msg);
                break;
        }
    }

    /**
     * Handles one purchase from an update or an order check. Its outcome is reported through
     * onPaySuccess, notifyPayFailed or handlePayFailure, or only through a dialog for a pending
     * state.
     */
    private void processPurchase(Purchase purchase) {
        final String localOrderId = getLocalOrderId(purchase);
        Logger2.debug("SFSDK", "Begin to process purchase:" + purchase.getProducts().get(0) + "; state:" + purchase.getPurchaseState()
                + "; orderId:" + purchase.getOrderId() + ";local orderId:" + localOrderId);

        // 1: purchased, 2: pending
        switch (purchase.getPurchaseState()) {
            // Only values 1 and 2 from getPurchaseState() are handled. Any other value is skipped without a
            // callback.
            case 1: {
                // A purchased item is consumed and submitted before success is reported. onSuccess
                // reads the local order id from the purchase again, so recovered purchases report
                // their own order rather than processingOrder.
                consumePurchase(purchase, new ResultCallback<RetryCounter>() {
                    @Override
                    public void onSuccess(RetryCounter data) {
                        onPaySuccess(getLocalOrderId(purchase), true);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        notifyPayFailed(code, msg);
                    }
                });
                break;
            }

            case 2: {
                // What canStartPay reports decides the path. When it returns false, the pending
                // purchase becomes a 2001 failure. When it returns true, only an informational
                // dialog is shown and no callback fires.
                if(!canStartPay()) {
                    Logger2.debug("SFSDK", "You have a pending order. Google orderId:"+ purchase.getOrderId());

                    handlePayFailure(2001);
                } else {
                    Activity curAct = getActivity();
                    // The dialog is skipped when the activity is null, finishing or destroyed, so
                    // it is never attached to a window that is going away.
                    if(curAct != null && !curAct.isFinishing() && !curAct.isDestroyed()) {
                        MessageDialog dlg = new MessageDialog(curAct, getString(StringIds.orderPending));
                        dlg.showDialog(false, true);
                    }
                }

                break;
            }
        }
    }

    // Process Purchase list
    private void processPurchases(List<Purchase> purchases) {
        Logger2.debug("SFSDK", "Start process purchases: " + purchases.size() + " purchase(s)");

        // The whole loop shares one try. An exception from any purchase stops the remaining ones
        // for this pass and reports a single 2001 failure.
        try{
            for (final Purchase p: purchases) {
                processPurchase(p);
            }
        } catch (Exception e){
            e.printStackTrace();
            handlePayFailure(2001);
        }
    }

    @Override
    public void checkOrders(Activity activity){
        // Three guards keep the check from overlapping other work. It needs a ready client, no
        // active pay (processingOrder is null), and no check already running.
        if (!billingConnector.isReady()) {
            Logger2.debug("SFSDK", "The Google billingClient not ready, ignore this checking.");
            return;
        }
        if(processingOrder != null) {
            Logger2.info("SFSDK", "Sdk check orders ignored, now is paying.");
            return;
        }
        if(orderChecking) {
            Logger2.info("SFSDK", "Sdk check orders ignored, now is checking.");
            return;
        }

        // The flag blocks repeated checks. The purchase callback clears it only when nothing needs
        // recovery; otherwise it is left for the resetChecking task posted below.
        orderChecking = true;

        // Runs on the shared background pool, so loadOrders and loadPurchases are not ordered
        // against the purchase query started just below.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                loadOrders();
                loadPurchases();
            }
        });

        // The query is issued right away on the calling thread, in parallel with the background
        // loads.
        BillingHelper.queryPurchases(billingConnector.getClient(), "inapp",
                new ValueConsumer<List<Purchase>>() {
                    @Override
                    public void accept(List<Purchase> purchases) {
                        // Filters by the current user with a null product id, where the pre-pay
                        // check passes the specific product id.
                        List<Purchase> items = BillingHelper.filterPurchases(purchases, getUserId(), null);
                        if(items == null || items.isEmpty()) {
                            orderChecking = false;
                            Logger2.info("SFSDK", "Sdk check orders: no purchases need recover.");
                        } else {
                            processPurchases(items);
                        }
                    }
                });

        // resetChecking is posted 3000 ms after the query starts, whatever the query's outcome.
        ThreadUtils.postDelayedOnMain(resetChecking, 3000L);
    }

    @Override
    public void onOrderCreated(PurchaseRecord record){
        // Do the real payment.
        final Activity activity = getActivity();
        // With a ready client the pay goes ahead now. Otherwise it is deferred, and onClientReady
        // or onSetupFailed decides what happens.
        if (billingConnector.isReady()) {
            payDeferred = false;

            final String productId = record.getOrderDetails().getRealProductId();
            Logger2.debug("SFSDK", "Google pay begin, productId:" + productId);

            // The order record is cached before the flow starts, so that the later consume step
            // can find it.
            cacheOrder(record);
            startPay(activity, productId);
            // loadPurchases runs after startPay has only queued its asynchronous history query, so
            // the two are not ordered against each other.
            loadPurchases();
        } else {
            Logger2.debug("SFSDK", "Google BillingClient is not ready. connect first, and pay will be called after connected.");
            // onClientReady replays the deferred pay with processingOrder, not with this record.
            payDeferred = true;
            billingConnector.startConnection(activity, this, this);
        }
    }

    @Override
    public void queryProducts(List<String> idList) {
        // A null or empty list is ignored and nothing is deferred.
        if(idList == null || idList.isEmpty()) {
            return;
        }

        if (!billingConnector.isReady()) {
            // Only the latest list is kept. A second call made while disconnected replaces the
            // first list.
            deferredProductIds = idList;
            productQueryDeferred = true;

            return;
        }

        productQueryDeferred = false;
        long begTime = SystemClock.elapsedRealtime();
        BillingHelper.queryProductDetails(billingConnector.getClient(), idList,
                new ResultCallback<List<ProductDetails>>() {
                    @Override
                    public void onSuccess(List<ProductDetails> productDetailsList) {
                        // The list is sized for every result, but skipped products make it shorter
                        // than the input.
                        List<PaymentDetails> list = new ArrayList<>(productDetailsList.size());
                        PaymentDetails details;

                        for(ProductDetails detail:  productDetailsList) {
                            details = new PaymentDetails();

                            String type = detail.getProductType();
                            // The product type string decides which price source is read. Types
                            // other than inapp and subs are skipped by the final else.
                            if("inapp".equalsIgnoreCase(type)) {
                                // In-App Items
                                ProductDetails.OneTimePurchaseOfferDetails inapp = detail.getOneTimePurchaseOfferDetails();
                                // An in-app product without one-time offer details is left out of
                                // the list.
                                if(inapp == null) {
                                    continue;
                                }

                                // The currency code goes into the signature field, the price into
                                // amount and the formatted price into description. For example,
                                // 1990000 micros divided by 1E06 gives an amount of 1.99.
                                details.setSignature(inapp.getPriceCurrencyCode());
                                details.setAmount(NumberUtils.toDecimal(inapp.getPriceAmountMicros(), 1E06).doubleValue());
                                details.setDescription(inapp.getFormattedPrice());
                            } else if ("subs".equalsIgnoreCase(type)) {
                                // Subscription Items;
                                List<ProductDetails.SubscriptionOfferDetails> offerDetails = detail.getSubscriptionOfferDetails();
                                // A subscription with no offers, or whose first offer has no
                                // pricing phases, is left out.
                                if(offerDetails == null || offerDetails.isEmpty()) {
                                    continue;
                                }

                                List<ProductDetails.PricingPhase> priceList = offerDetails.get(0).getPricingPhases().getPricingPhaseList();
                                if(priceList.isEmpty()) {
                                    continue;
                                }

                                // Only the first pricing phase of the first offer is priced, so
                                // later phases and offers are never read.
                                ProductDetails.PricingPhase subscription = priceList.get(0);
                                details.setSignature(subscription.getPriceCurrencyCode());
                                details.setAmount(NumberUtils.toDecimal(subscription.getPriceAmountMicros(), 1E06).doubleValue());
                                details.setDescription(subscription.getFormattedPrice());
                            } else {
                                continue;
                            }

                            // The remaining fields are reused for product data: product id, type,
                            // name, title and description fill payment, merchant, transaction,
                            // customer and receipt fields.
                            details.setPaymentId(detail.getProductId());
                            details.setMerchantId(detail.getProductType());
                            details.setTransactionId(detail.getName());
                            details.setCustomerId(detail.getTitle());
                            details.setReceiptData(detail.getDescription());

                            list.add(details);
                        }

                        // The list is published even when every product was skipped and it is
                        // empty.
                        SdkManager.getInstance2().setProducts(list);
                        Logger2.debug("SFSDK", "Google product details query successfully. " +
                                (SystemClock.elapsedRealtime() - begTime) +"ms");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A failed query is only logged. There is no retry and no callback.
                        Logger2.warn("SFSDK", "Google product details query failed.");
                    }
                });
    }

    /**
     * Runs after startPay's history query. It either resumes an old unconsumed purchase or
     * continues the new pay for productId.
     */
    class PrePayHistoryListener implements ValueConsumer<List<Purchase>> {

        final GooglePayManager manager;
        final String productId;
        final Activity activity;

        @Override
        public void accept(List<Purchase> purchases) {
            // Only purchases of this user and this product count, and only the first match is
            // examined.
            final List<Purchase> items = BillingHelper.filterPurchases(purchases, manager.getUserId(), productId);
            final Purchase item = (items == null || items.isEmpty()) ? null : items.get(0);
            // A matching purchase without a local order id is treated like no history, so the new
            // pay goes ahead.
            if(item == null || TextUtils.isEmpty(manager.getLocalOrderId(item))) {
                Logger2.debug("SFSDK", "Sdk check before pay: no history unconsumed purchase order.");

                final List<String> queryItems = new ArrayList<>();
                queryItems.add(productId);

                // Only productId is queried, so PrePayProductDetailsCallback reads a single
                // result.
                BillingHelper.queryProductDetails(manager.billingConnector.getClient(), queryItems, new PrePayProductDetailsCallback(this));
            } else {
                // Clearing processingOrder drops the requested pay. Recovery then runs on the main
                // thread because it dismisses the loading dialog and shows a dialog.
                manager.processingOrder = null;
                ThreadUtils.runOnMainThread(new RecoverPurchaseTask(this, item));
            }
        }

        PrePayHistoryListener(GooglePayManager manager, String productId, Activity activity) {
            this.manager = manager;
            this.productId = productId;
            this.activity = activity;
        }


        /**
         * Ends the pre-pay check by either failing the pay or launching the billing flow for the
         * product details found.
         */
        class PrePayProductDetailsCallback implements ResultCallback<List<ProductDetails>> {
            final PrePayHistoryListener listener;

            @Override
            public void onError(int code, String msg) {
                // The loading dialog opened by startPay is closed on both outcomes, before either
                // the failure or the flow.
                listener.manager.dismissLoadingDialog();

                listener.manager.notifyPayFailed(code, msg);
            }

            @Override
            public void onSuccess(List<ProductDetails> details) {
                listener.manager.dismissLoadingDialog();

                // Only the first result is used, which matches the single id queried.
                final ProductDetails productDetails = details.get(0);
                final String userId = listener.manager.getUserId();
                // This callback reads processingOrder without a null check. The order id passed on
                // becomes null when the order has no details.
                final String orderId = listener.manager.processingOrder.getOrderDetails() == null ? null
                        : listener.manager.processingOrder.getOrderDetails().getOrderId();
                BillingHelper.launchBillingFlow(listener.manager.billingConnector.getClient(), listener.activity,
                        userId, orderId, productDetails);
            }

            PrePayProductDetailsCallback(PrePayHistoryListener listener) {
                this.listener = listener;
            }
        }

        class RecoverPurchaseTask implements Runnable {
            final PrePayHistoryListener listener;
            final Purchase purchase;


            @Override
            public void run() {
                // Closes the loading dialog before the recovery dialog appears, so the two are not
                // shown together.
                listener.manager.dismissLoadingDialog();

                listener.manager.checkLastPayingOrder(listener.activity, purchase);
            }

            RecoverPurchaseTask(PrePayHistoryListener listener, Purchase purchase) {
                this.listener = listener;
                this.purchase = purchase;
            }
        }
    }

    /**
     * Handles the buttons of the unfinished-order dialog shown by checkLastPayingOrder.
     */
    class RecoverPayListener implements MessageDialog.ButtonCallback {

        final GooglePayManager manager;
        final Purchase purchase;
        final String localOrderId;
        final Activity activity;

        @Override
        public void onConfirm() {
            // Confirming starts the same consume and submit path as a new purchase, with
            // LastPayCompleteCallback receiving the final result.
            manager.consumePurchase(purchase, new LastPayCompleteCallback(this));
        }

        @Override
        public void onCancel() {
            // Cancel only logs, and the purchase stays unconsumed.
            Logger2.info("SFSDK", "Sdk check before pay canceled.");
        }

        RecoverPayListener(GooglePayManager manager, Purchase purchase, String localOrderId, Activity activity) {
            this.manager = manager;
            this.purchase = purchase;
            this.localOrderId = localOrderId;
            this.activity = activity;
        }

        class LastPayCompleteCallback implements ResultCallback<RetryCounter> {
            final RecoverPayListener listener;

            @Override
            public void onSuccess(RetryCounter data) {
                Logger2.debug("SFSDK", "Sdk check before pay success, the last payment complete. orderId:" + listener.localOrderId);

                final String userId = listener.manager.getUserId();
                // After a successful submission, the local order is queried for this user. The
                // success task runs whatever record the query returns.
                listener.manager.queryOrder(userId, listener.localOrderId, new RecoveredOrderListener(this));
            }

            @Override
            public void onError(int code, String msg) {
                Logger2.debug("SFSDK", "Sdk check before pay failed, the last payment complete failed, orderId:" + listener.localOrderId);

                // Consume or submit failures are shown on the main thread as a toast.
                ThreadUtils.runOnMainThread(new RecoverFailTask(this));
            }

            LastPayCompleteCallback(RecoverPayListener listener) {
                this.listener = listener;
            }

            class RecoveredOrderListener implements OrderCallback<PurchaseRecord> {
                final LastPayCompleteCallback parent;

                @Override
                public void onResult(PurchaseRecord order) {
                    // The returned order is not inspected. Any result counts as recovery success.
                    ThreadUtils.runOnMainThread(new RecoverSuccessTask(this));
                }

                RecoveredOrderListener(LastPayCompleteCallback parent) {
                    this.parent = parent;
                }

                class RecoverSuccessTask implements Runnable {
                    final RecoveredOrderListener listener;

                    @Override
                    public void run() {
                        // Reports success for the order id read from the recovered purchase, then
                        // tells the user the last order completed.
                        listener.parent.listener.manager.onPaySuccess(listener.parent.listener.manager.getLocalOrderId(listener.parent.listener.purchase), true);
                        ToastUtils.showToast(listener.parent.listener.activity, StringIds.lastOrderCompleted);
                    }

                    RecoverSuccessTask(RecoveredOrderListener listener) {
                        this.listener = listener;
                    }
                }
            }

            class RecoverFailTask implements Runnable {
                final LastPayCompleteCallback listener;

                @Override
                public void run() {
                    // Closes the loading dialog that consumePurchase opened, then shows the
                    // failure toast.
                    listener.listener.manager.dismissLoadingDialog();
                    ToastUtils.showToast(listener.listener.activity, StringIds.lastOrderFailed);
                }

                RecoverFailTask(LastPayCompleteCallback listener) {
                    this.listener = listener;
                }
            }
        }
    }

    /**
     * Receives the consume result from BillingHelper and moves both outcomes to the main thread
     * before touching manager state or the caller's callback.
     */
    class ConsumeCallback implements ResultCallback<String> {
        final GooglePayManager manager;
        final Purchase purchase;
        final ResultCallback<RetryCounter> callback;


        @Override
        public void onSuccess(String data) {
            ThreadUtils.runOnMainThread(new OrderConsumeSuccessTask(this));
        }

        @Override
        public void onError(int code, String msg) {
            ThreadUtils.runOnMainThread(new OrderConsumeFailTask(this, code, msg));
        }

        ConsumeCallback(GooglePayManager manager, Purchase purchase, ResultCallback<RetryCounter> callback) {
            this.manager = manager;
            this.purchase = purchase;
            this.callback = callback;
        }

        class OrderConsumeSuccessTask implements Runnable {
            final ConsumeCallback consumeCallback;


            @Override
            public void run() {
                // The record for analytics is found in order: the active order when its id matches
                // the purchase, else pendingOrders by local id. No event is sent when neither
                // matches.
                String localOrderId = consumeCallback.manager.getLocalOrderId(consumeCallback.purchase);
                final OrderDetails curOrder = consumeCallback.manager.processingOrder == null
                        ? null : consumeCallback.manager.processingOrder.getOrderDetails();
                PurchaseRecord record = null;
                if (curOrder != null && TextUtils.equals(localOrderId, curOrder.getOrderId())) {
                    record = consumeCallback.manager.processingOrder;
                } else if (localOrderId != null) {
                    record = (PurchaseRecord) consumeCallback.manager.pendingOrders.get(localOrderId);
                }
                if(record != null) {
                    AnalyticsManager.getInstance().dispatchPayment("sdk_consume_success", record);
                }

                // Submit server
                final GooglePurchaseRecord order = new GooglePurchaseRecord(consumeCallback.purchase);
                // The caller's callback is handed to submitPurchase, so it hears the outcome of
                // server submission, not just of consumption.
                consumeCallback.manager.submitPurchase(order, consumeCallback.callback);
            }

            OrderConsumeSuccessTask(ConsumeCallback consumeCallback) {
                this.consumeCallback = consumeCallback;
            }
        }

        class OrderConsumeFailTask implements Runnable {
            final ConsumeCallback consumeCallback;
            final int code;
            final String msg;


            @Override
            public void run() {
                // On a consume failure nothing is submitted. The dialog is closed and the code and
                // message go straight to the caller.
                consumeCallback.manager.dismissLoadingDialog();
                consumeCallback.callback.onError(code, msg);
            }

            OrderConsumeFailTask(ConsumeCallback consumeCallback, int code, String msg) {
                this.consumeCallback = consumeCallback;
                this.code = code;
                this.msg = msg;
            }
        }
    }

    /**
     * Shows the loading dialog, then records and saves the purchase with order state 1 before
     * asking the client to consume it. A stored copy therefore exists for the whole consume and
     * submit round trip.
     */
    final void consumePurchase(Purchase purchase, ResultCallback<RetryCounter> callback) {
        showLoadingDialog();

        // consume the product
        final BasePurchase order = new GooglePurchaseRecord(purchase);

        // Recording lock status
        order.setOrderState(1);

        // store locally.
        pendingPurchases.put(order.getOrderId(), order);
        savePurchases();

        // Consume the order; once consumed, the purchase is submitted to the server.
        BillingHelper.consumePurchase(billingConnector.getClient(), purchase, new ConsumeCallback(this, purchase, callback));
    }
    @Override
    public BasePurchase parsePurchase(JSONObject json) {
        // Rebuilds a GooglePurchaseRecord from JSON. This is the same record type that
        // consumePurchase puts into pendingPurchases.
        return new GooglePurchaseRecord(json);
    }
}
