/*
 * Captures a Play Billing purchase as a BasePurchase, either copied from a Purchase object or
 * rebuilt from the JSON that toJson writes, using the same key names in both directions. toJson
 * goes through the inherited putIfValid, so null fields are left out and the stored JSON only
 * carries keys that had values. equals and hashCode compare the same twelve fields, which excludes
 * the inherited orderState.
 */
package sdk.model;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 表示谷歌交易记录
 *
 */
public class GooglePurchaseRecord extends BasePurchase {
    private String obfuscatedAccountId;
    private String obfuscatedProfileId;
    private String developerPayload;
    private boolean acknowledged;
    private boolean autoRenewing;
    private int purchaseState;

    public GooglePurchaseRecord(Purchase purchase) {
        // Nothing in this constructor sets orderState; it keeps the default 0 until setOrderState
        // is called.
        this.orderId = purchase.getOrderId();

        // Only the first entry of getProducts() is kept as productId; an empty list leaves productId null.
        List<String> skus = purchase.getProducts();

        if (!skus.isEmpty()) {
            this.productId = skus.get(0);
        }

        this.packageName = purchase.getPackageName();
        this.purchaseTime = purchase.getPurchaseTime();
        this.purchaseState = purchase.getPurchaseState();
        this.purchaseToken = purchase.getPurchaseToken();

        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();

        if (accountIdentifiers != null) {
            this.obfuscatedAccountId = accountIdentifiers.getObfuscatedAccountId();
            this.obfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
        }

        this.developerPayload = purchase.getDeveloperPayload();
        this.quantity = purchase.getQuantity();
        this.acknowledged = purchase.isAcknowledged();
        this.autoRenewing = purchase.isAutoRenewing();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        GooglePurchaseRecord that = (GooglePurchaseRecord) o;
        // Two records that differ only in orderState compare equal, because this method never
        // reads it.
        return purchaseTime == that.purchaseTime &&
                purchaseState == that.purchaseState &&
                quantity == that.quantity &&
                acknowledged == that.acknowledged &&
                autoRenewing == that.autoRenewing &&
                Objects.equals(orderId, that.orderId) &&
                Objects.equals(productId, that.productId) &&
                Objects.equals(packageName, that.packageName) &&
                Objects.equals(purchaseToken, that.purchaseToken) &&
                Objects.equals(obfuscatedAccountId, that.obfuscatedAccountId) &&
                Objects.equals(obfuscatedProfileId, that.obfuscatedProfileId) &&
                Objects.equals(developerPayload, that.developerPayload);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, so equal records always share a hash code in
        // hash-based collections.
        return Objects.hash(orderId, productId, packageName, purchaseTime,
                purchaseState, purchaseToken, obfuscatedAccountId, obfuscatedProfileId,
                developerPayload, quantity, acknowledged, autoRenewing);
    }

    /**
     * 将本实例转换为 {@link JSONObject}
     *
     * @return {@link JSONObject} 类型的转换结果
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        putIfValid(json, "orderId", orderId);
        // Primitive fields are boxed into Number or Boolean before putIfValid; a numeric value
        // equal to Integer.MIN_VALUE is skipped, while booleans are always written.
        putIfValid(json, "orderState", orderState);
        putIfValid(json, "productId", productId);
        putIfValid(json, "packageName", packageName);
        putIfValid(json, "purchaseTime", purchaseTime);
        putIfValid(json, "purchaseState", purchaseState);
        putIfValid(json, "purchaseToken", purchaseToken);
        putIfValid(json, "obfuscatedAccountId", obfuscatedAccountId);
        putIfValid(json, "obfuscatedProfileId", obfuscatedProfileId);
        putIfValid(json, "developerPayload", developerPayload);
        putIfValid(json, "quantity", quantity);
        putIfValid(json, "acknowledged", acknowledged);
        putIfValid(json, "autoRenewing", autoRenewing);

        return json;
    }

    public GooglePurchaseRecord(JSONObject json) {
        // The base JSON constructor does no work, so every field, including the inherited ones, is
        // filled here.
        super(json);

        this.orderId = json.optString("orderId");
        this.orderState = json.optInt("orderState");
        this.productId = json.optString("productId");
        this.packageName = json.optString("packageName");
        this.purchaseTime = json.optLong("purchaseTime");
        this.purchaseState = json.optInt("purchaseState");
        this.purchaseToken = json.optString("purchaseToken");
        this.obfuscatedAccountId = json.optString("obfuscatedAccountId");
        this.obfuscatedProfileId = json.optString("obfuscatedProfileId");
        this.developerPayload = json.optString("developerPayload");
        this.quantity = json.optInt("quantity");
        this.acknowledged = json.optBoolean("acknowledged");
        this.autoRenewing = json.optBoolean("autoRenewing");
    }

    /**
     * 返回混淆后的账户 ID
     *
     * @return 表示混淆后账户 ID 的字符串
     */
    @Override
    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    /**
     * 返回混淆后的用户资料 ID
     *
     * @return 表示混淆后用户资料 ID 的字符串
     */
    @Override
    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
