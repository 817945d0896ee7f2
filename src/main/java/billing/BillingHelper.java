/*
 * Static helpers around a connected Google Play BillingClient: filtering, querying and consuming
 * purchases, querying inapp product details and launching the purchase flow. Each async call logs
 * its outcome and reports to a ResultCallback or ValueConsumer. Consumes are handed to
 * BillingConsumeCallback, which uses isRetryableCode and toSdkErrorCode to choose between retrying
 * and failing. Three tables, filled in the static block, map billing response codes to
 * retryability, SDK error codes and readable messages.
 */
package billing;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import app.api2.ResultCallback;
import ads.ValueConsumer;
import logging.Logger2;

public class BillingHelper {
    // Billing response codes for which a consume is retried
    private static final List retryableCodes = new ArrayList();
    // Billing response code -> SDK error code
    private static final Map codeMap = new LinkedHashMap();
    /**
     * Billing response code -> readable message; it has the same keys as codeMap.
     */
    private static final Map messages = new LinkedHashMap();

    public static int toSdkErrorCode(int responseCode) {
        // The int is boxed to Integer, matching the Integer keys put in the static block. Example:
        // 12 gives 2013, while 9, which has no entry, gives 2001.
        Integer sdkCode = (Integer)codeMap.get(responseCode);
        return sdkCode == null ? 2001 : sdkCode;
    }

    // Keeps purchased or pending purchases of the given profile, optionally limited to one product
    public static List filterPurchases(List purchases, String profileId, String productId) {
        if (!TextUtils.isEmpty(profileId) && purchases != null && !purchases.isEmpty()) {
            // Sized to the input, since at most every purchase is kept.
            List filtered = new ArrayList(purchases.size());
            Iterator iterator = purchases.iterator();

            while(true) {
                Purchase purchase;
                com.android.billingclient.api.AccountIdentifiers identifiers;
                int state;
                // Each do-while skips the current purchase. A purchase is added only if it passes,
                // in order: getAccountIdentifiers() is non-null, getObfuscatedProfileId() matches
                // profileId, productId is matched, and getPurchaseState() is 1 or 2.
                do {
                    do {
                        do {
                            do {
                                if (!iterator.hasNext()) {
                                    return filtered;
                                }

                                // The list is raw, so each element is cast to Purchase.
                                purchase = (Purchase)iterator.next();
                                identifiers = purchase.getAccountIdentifiers();
                            } while(identifiers == null);
                        } while(!TextUtils.equals(profileId, identifiers.getObfuscatedProfileId()));
                    } while(!TextUtils.isEmpty(productId) && !purchase.getProducts().contains(productId));

                    state = purchase.getPurchaseState();
                } while(state != 1 && state != 2);

                filtered.add(purchase);
            }
        } else {
            return null;
        }
    }

    public static void launchBillingFlow(BillingClient client, Activity activity, String profileId, String accountId, ProductDetails productDetails) {
        Logger2.info("SFSDK", "Google BillingClient launch the billing flow, productId: " + productDetails.getProductId());
        BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build();
        BillingResult result = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(productParams)).setObfuscatedProfileId(profileId).setObfuscatedAccountId(accountId).setIsOfferPersonalized(true).build());
        int responseCode = result.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            Logger2.info("SFSDK", "Google BillingClient launch the billing flow successfully, productId: " + productDetails.getProductId());
        } else {
            // A failed launch is only logged; the caller gets no callback from this method.
            String message = result.getDebugMessage();
            Logger2.error("SFSDK", "Google BillingClient launch the billing flow failed, productId: " + productDetails.getProductId() + ", code:" + responseCode + ", message:" + message);
        }

    }

    public static void consumePurchase(BillingClient client, Purchase purchase, ResultCallback callback) {
        consumePurchase(client, purchase, callback, 0);
    }

    /**
     * attempt starts at 0; BillingConsumeCallback stops retrying once it reaches 3. getProducts() must have
     * at least one entry, because its first element is used as the product id.
     */
    public static void consumePurchase(BillingClient client, Purchase purchase, ResultCallback callback, int attempt) {
        String orderId = purchase.getOrderId();
        // Only the first product id is logged and carried for retries; the consume itself is keyed
        // by the purchase token set below.
        String productId = purchase.getProducts().get(0);
        Logger2.info("SFSDK", "Google BillingClient start consume purchase. productId:" + productId + ", orderId:" + orderId);
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // The callback keeps client, purchase and attempt, so a failed consume can be retried
        // without the caller.
        client.consumeAsync(consumeParams, new BillingConsumeCallback(productId, orderId, callback, attempt, client, purchase));
    }

    public static void queryPurchases(BillingClient client, String productType, final ValueConsumer consumer) {
        Logger2.info("SFSDK", "Google BillingClient query purchases start...");
        // consumer is called once per query, with a List in both outcomes.
        PurchasesResponseListener listener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List purchases) {
                int responseCode = result.getResponseCode();
                // 0 is the OK code, the same value the other methods here test through
                // BillingResponseCode.OK.
                if (responseCode == 0) {
                    // Unlike filterPurchases, no profile or product filter is applied here, only
                    // the purchase state.
                    List active = new ArrayList();
                    Iterator iterator = purchases.iterator();

                    while(iterator.hasNext()) {
                        Purchase purchase = (Purchase)iterator.next();
                        // Keeps the same getPurchaseState() values, 1 and 2, as filterPurchases.
                        if (purchase.getPurchaseState() == 1) {
                            active.add(purchase);
                        } else if (purchase.getPurchaseState() == 2) {
                            active.add(purchase);
                        }
                    }

                    // consumer gets the filtered list, while the log prints the unfiltered
                    // purchases.
                    consumer.accept(active);
                    Logger2.info("SFSDK", "Google BillingClient query purchases successfully. purchases: " + purchases);
                } else {
                    // On failure the consumer still receives a list, an empty one, and the
                    // response code is only logged.
                    consumer.accept(Collections.emptyList());
                    Logger2.info("SFSDK", "Google BillingClient query purchases failed. code:" + responseCode + ", message:" + result.getDebugMessage());
                }

            }
        };
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), listener);
    }

    public static void queryProductDetails(BillingClient client, final List productIds, final ResultCallback callback) {
        // Every id is queried as an inapp product; productIds must be non-null, and its strings
        // are passed as they are.
        List products = new ArrayList();
        Iterator iterator = productIds.iterator();

        while(iterator.hasNext()) {
            String productId = (String)iterator.next();
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("inapp").build());
        }

        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        Logger2.info("SFSDK", "Google BillingClient start query product details:" + productIds);
        ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult result, List productDetailsList) {
                int responseCode = result.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // An OK response with an empty list is still reported through onError, with
                    // code 2010 and the debug message.
                    if (productDetailsList.isEmpty()) {
                        Logger2.warn("SFSDK", "Google BillingClient query product details is null or empty.");
                        if (callback != null) {
                            callback.onError(2010, result.getDebugMessage());
                        }
                    } else {
                        Logger2.info("SFSDK", "Google BillingClient query product details successfully. " + productIds);
                        if (callback != null) {
                            // On success, callback receives the list of ProductDetails as
                            // returned, not keyed by id.
                            callback.onSuccess(productDetailsList);
                        }
                    }
                } else {
                    // responseCode is replaced by the SDK code, so both the log and the error
                    // message show that code, not the billing one. Example: 12 is logged and
                    // reported as 2013.
                    responseCode = BillingHelper.toSdkErrorCode(responseCode);
                    Logger2.error("SFSDK", "Google BillingClient query product details failed. code:" + responseCode + ", message:" + result.getDebugMessage());
                    if (callback != null) {
                        callback.onError(responseCode, "[onProductDetailsResponse(" + responseCode + ")]" + result.getDebugMessage());
                    }
                }

            }
        };
        client.queryProductDetailsAsync(queryParams, listener);
    }

    public static String getErrorMessage(int responseCode) {
        // Returns null for codes with no entry, such as 9.
        return (String)messages.get(responseCode);
    }

    /** Billing's message for the response code that toSdkErrorCode turns into sdkCode, or null. */
    public static String getErrorMessageForSdkCode(int sdkCode) {
        // Scans codeMap in insertion order and returns the message of the first response code
        // mapped to sdkCode; the Integer values compare by value with the boxed sdkCode. Example:
        // 2012 finds 8 and returns the ITEM_NOT_OWNED text, while 2001, the default of
        // toSdkErrorCode, matches no entry and gives null.
        for (Object responseCode : codeMap.keySet()) {
            if (codeMap.get(responseCode).equals(sdkCode)) {
                return (String)messages.get(responseCode);
            }
        }
        return null;
    }

    public static boolean isRetryableCode(int responseCode) {
        // The int is boxed for the lookup, and contains matches the stored Integer values by
        // value.
        return retryableCodes.contains(responseCode);
    }

    static {
        // Retried codes are 6, 7, 8, -1, 2 and 12, which messages labels ERROR,
        // ITEM_ALREADY_OWNED, ITEM_NOT_OWNED, SERVICE_DISCONNECTED, SERVICE_UNAVAILABLE and
        // NETWORK_ERROR. Only 8 takes the re-query path in BillingConsumeCallback.
        retryableCodes.add(6);
        retryableCodes.add(7);
        retryableCodes.add(8);
        retryableCodes.add(-1);
        retryableCodes.add(2);
        retryableCodes.add(12);
        // SDK codes start at 2000 for 0. 2001 is not assigned to any code here, because
        // toSdkErrorCode returns it when a code is missing.
        codeMap.put(-3, 2002);
        codeMap.put(-2, 2003);
        codeMap.put(-1, 2004);
        codeMap.put(0, 2000);
        codeMap.put(1, 2005);
        codeMap.put(2, 2006);
        codeMap.put(3, 2007);
        codeMap.put(4, 2008);
        codeMap.put(5, 2009);
        codeMap.put(6, 2010);
        codeMap.put(7, 2011);
        codeMap.put(8, 2012);
        codeMap.put(12, 2013);
        messages.put(-3, "[SERVICE_TIMEOUT] The request has reached the maximum timeout before Google Play responds.");
        messages.put(-2, "[FEATURE_NOT_SUPPORTED] The requested feature is not supported by the Play Store on the current device.");
        messages.put(-1, "[SERVICE_DISCONNECTED] The app is not connected to the Play Store service via the Google Play Billing Library.");
        messages.put(0, "[SUCCESS]");
        messages.put(1, "[USER_CANCELED] Transaction was canceled by the user.");
        messages.put(2, "[SERVICE_UNAVAILABLE] The service is currently unavailable.");
        messages.put(3, "[BILLING_UNAVAILABLE] A user billing error occurred during processing.");
        messages.put(4, "[ITEM_UNAVAILABLE] The requested product is not available for purchase.");
        messages.put(5, "[DEVELOPER_ERROR] Error resulting from incorrect usage of the API.");
        messages.put(6, "[ERROR] Fatal error during the API action.");
        messages.put(7, "[ITEM_ALREADY_OWNED] The purchase failed because the item is already owned.");
        messages.put(8, "[ITEM_NOT_OWNED] Requested action on the item failed since it is not owned by the user.");
        messages.put(12, "[NETWORK_ERROR] A network error occurred during the operation.");
    }
}
