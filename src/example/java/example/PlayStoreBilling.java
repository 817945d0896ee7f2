package example;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener;
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener;
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ExternalOfferAvailabilityListener;
import com.android.billingclient.api.ExternalOfferInformationDialogListener;
import com.android.billingclient.api.ExternalOfferReportingDetailsListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;


import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The Play Store's billing service, which belongs to the device and not to the SDK: a plain
 * stand-in, played through a shadow of the served billing library's client builder (named in the
 * example's and the tests' config as {@link SignInServices.PlayServicesPresent} is), which builds
 * the store's client. The SDK calls Play Billing by its real names. Billing connects; product
 * details come from the store's own catalog (the stand-in server's products at prices of the
 * store's own, as a Play Console would hold them); the purchase screen answers unpaid (the player
 * closes it), unless a test's own call to {@link #answerNextPurchase} says otherwise for the next
 * purchase; a paid purchase stays owned until it is consumed.
 */
public class PlayStoreBilling {
    /** What the purchase screen answers. */
    public enum Answer {
        /** The player closes the screen: USER_CANCELED. */
        CLOSED,
        /** The player pays: the purchase is owned and reaches the game's purchases listener. */
        PAID,
        /** The player pays, but the store's connection drops before its answer reaches the app. */
        PAID_ANSWER_LOST
    }

    /** The Play Console's catalog: product id to title, price in micros, currency, formatted price. */
    private static final Map<String, Object[]> CATALOG = new LinkedHashMap<>();
    /** Purchases the device's Google account owns and has not consumed. */
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static Answer nextAnswer = Answer.CLOSED;

    static {
        CATALOG.put("sf.gem.1", new Object[] {"100 gems", 4990000L, "USD", "$4.99"});
        CATALOG.put("sf.gem.2", new Object[] {"550 gems", 19990000L, "USD", "$19.99"});
    }

    /** Only a test's own call makes the next purchase screen answer other than unpaid; it answers once. */
    public static synchronized void answerNextPurchase(Answer answer) {
        nextAnswer = answer;
    }

    /** The purchases owned and not consumed, as queryPurchasesAsync lists them. */
    public static synchronized List<Purchase> owned() {
        return new ArrayList<>(OWNED);
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /** The store (and the other services the example plays) answers on the app's main thread, after the call returns. */
    static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Builds the store's client with the purchases listener the app sets. */
    @Implements(BillingClient.Builder.class)
    public static class ClientBuilder {
        @RealObject private BillingClient.Builder real;
        private PurchasesUpdatedListener listener;

        @Implementation
        protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return real;
        }

        @Implementation
        protected BillingClient build() {
            return new Client(listener);
        }
    }

    /**
     * The billing client's link to the store. The library's params keep their values behind
     * obfuscated getters: a product's zza()/zzb() are its id and type, the query's zza() its
     * products or product type, the flow's zzc()/zzd() the obfuscated account and profile ids and
     * zzh() its products, whose zza() is the product's details. What the SDK does not call is not
     * played.
     */
    static class Client extends BillingClient {
        private final PurchasesUpdatedListener purchasesListener;
        private BillingClientStateListener stateListener;
        private boolean connected;

        Client(PurchasesUpdatedListener purchasesListener) {
            this.purchasesListener = purchasesListener;
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            stateListener = listener;
            connected = true;
            later(() -> listener.onBillingSetupFinished(result(BillingClient.BillingResponseCode.OK, "")));
        }

        @Override
        public boolean isReady() {
            return connected;
        }

        @Override
        public void endConnection() {
            connected = false;
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
            List<ProductDetails> details = new ArrayList<>();
            for (Object asked : params.zza()) {
                QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) asked;
                if (CATALOG.containsKey(product.zza()) && BillingClient.ProductType.INAPP.equals(product.zzb())) {
                    details.add(details(product.zza()));
                }
            }
            later(() -> listener.onProductDetailsResponse(result(BillingClient.BillingResponseCode.OK, ""), details));
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
            List<Purchase> purchases = BillingClient.ProductType.INAPP.equals(params.zza()) ? owned() : new ArrayList<>();
            later(() -> listener.onQueryPurchasesResponse(result(BillingClient.BillingResponseCode.OK, ""), purchases));
        }

        /** The purchase screen: it opens, and its answer reaches the purchases listener afterwards. */
        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            ProductDetails product = ((BillingFlowParams.ProductDetailsParams) params.zzh().get(0)).zza();
            for (Purchase owned : owned()) {
                if (owned.getProducts().contains(product.getProductId())) {
                    System.out.println("[screen] Play Store purchase of " + product.getProductId() + ": already owned");
                    later(() -> purchasesListener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null));
                    return result(BillingClient.BillingResponseCode.OK, "");
                }
            }
            Answer answer;
            synchronized (PlayStoreBilling.class) {
                answer = nextAnswer;
                nextAnswer = Answer.CLOSED;
            }
            System.out.println("[screen] Play Store purchase of " + product.getProductId() + " answers " + answer);
            if (answer == Answer.CLOSED) {
                later(() -> purchasesListener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED, "User canceled."), null));
            } else {
                Purchase purchase = purchase(activity.getPackageName(), product.getProductId(), params.zzc(), params.zzd());
                synchronized (PlayStoreBilling.class) {
                    OWNED.add(purchase);
                }
                if (answer == Answer.PAID) {
                    List<Purchase> bought = new ArrayList<>();
                    bought.add(purchase);
                    later(() -> purchasesListener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK, ""), bought));
                } else {
                    connected = false;
                    later(() -> {
                        stateListener.onBillingServiceDisconnected();
                        purchasesListener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected."), null);
                    });
                }
            }
            return result(BillingClient.BillingResponseCode.OK, "");
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            boolean consumed;
            synchronized (PlayStoreBilling.class) {
                consumed = OWNED.removeIf(owned -> owned.getPurchaseToken().equals(params.getPurchaseToken()));
            }
            int code = consumed ? BillingClient.BillingResponseCode.OK : BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
            later(() -> listener.onConsumeResponse(result(code, consumed ? "" : "Item is not owned."), params.getPurchaseToken()));
        }

        private static UnsupportedOperationException unplayed() {
            return new UnsupportedOperationException("not played by the store stand-in");
        }

        @Override public int getConnectionState() { return connected ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED; }
        @Override public BillingResult isFeatureSupported(String feature) { throw unplayed(); }
        @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity activity, AlternativeBillingOnlyInformationDialogListener listener) { throw unplayed(); }
        @Override public BillingResult showExternalOfferInformationDialog(Activity activity, ExternalOfferInformationDialogListener listener) { throw unplayed(); }
        @Override public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) { throw unplayed(); }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) { throw unplayed(); }
        @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener listener) { throw unplayed(); }
        @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener listener) { throw unplayed(); }
        @Override public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) { throw unplayed(); }
        @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener listener) { throw unplayed(); }
        @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener listener) { throw unplayed(); }
        @Override public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) { throw unplayed(); }
        @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener listener) { throw unplayed(); }
        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener listener) { throw unplayed(); }
        @Override public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) { throw unplayed(); }
    }

    /** A product's details from the catalog, as the store sends them to the library. */
    private static ProductDetails details(String productId) {
        Object[] entry = CATALOG.get(productId);
        try {
            JSONObject offer = new JSONObject().put("priceAmountMicros", entry[1]).put("priceCurrencyCode", entry[2])
                    .put("formattedPrice", entry[3]).put("offerIdToken", "offer-" + productId);
            JSONObject json = new JSONObject().put("productId", productId).put("type", BillingClient.ProductType.INAPP)
                    .put("title", entry[0] + " (Example Game)").put("name", entry[0]).put("description", entry[0])
                    .put("oneTimePurchaseOfferDetails", offer);
            // The library builds details from the store's JSON only (its constructor is not public).
            Constructor<ProductDetails> fromJson = ProductDetails.class.getDeclaredConstructor(String.class);
            fromJson.setAccessible(true);
            return fromJson.newInstance(json.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A purchase of one product, for the flow's account and profile ids, with a fresh token. */
    private static Purchase purchase(String packageName, String productId, String accountId, String profileId) {
        try {
            JSONObject json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID().toString().substring(0, 18))
                    .put("packageName", packageName).put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString()).put("quantity", 1).put("acknowledged", false)
                    .put("obfuscatedAccountId", accountId).put("obfuscatedProfileId", profileId);
            return new Purchase(json.toString(), "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
