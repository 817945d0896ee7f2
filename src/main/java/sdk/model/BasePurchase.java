package sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示交易信息基类
 *
 */
public abstract class BasePurchase {
    protected String orderId;
    protected int orderState;
    protected long purchaseTime;
    protected int quantity;
    protected String productId;
    protected String packageName;
    protected String purchaseToken;

    public BasePurchase() {
    }

    /**
     * Skips a null key or value, and any Number whose long value equals Integer.MIN_VALUE. Because
     * longValue is compared, a Long of that value is also skipped.
     */
    protected void putIfValid(JSONObject json, String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        try {
            if ((value instanceof Number)) {
                Number number = (Number) value;
                if (number.longValue() == Integer.MIN_VALUE) {
                    return;
                }
            }
            json.put(key, value);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ignores the JSON; subclasses read every field themselves.
     */
    public BasePurchase(JSONObject json) {
    }

    /**
     * 返回唯一识别交易的订单 ID
     *
     * @return 表示订单 ID 的字符串
     */
    public String getOrderId() {
        return this.orderId;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public int getOrderState() {
        return this.orderState;
    }

    /**
     * 返回产品 ID
     *
     * @return 表示产品 ID 的字符串
     */
    public String getProductId() {
        return this.productId;
    }

    /**
     * 返回交易令牌
     *
     * @return 表示交易令牌的字符串
     */
    public String getPurchaseToken() {
        return this.purchaseToken;
    }

    /**
     * 返回混淆后的账户 ID
     *
     * @return 表示混淆后账户 ID 的字符串
     */
    public abstract String getObfuscatedAccountId();

    /**
     * 返回混淆后的用户资料 ID
     *
     * @return 表示混淆后用户资料 ID 的字符串
     */
    public abstract String getObfuscatedProfileId();

    /**
     * 将本实例转换为 {@link JSONObject}
     *
     * @return {@link JSONObject} 类型的转换结果
     */
    public abstract JSONObject toJson();

    /**
     * 将本实例转换为 JSON 格式的 {@link String}
     *
     * @return {@link String} 类型的转换结果
     */
    public String toJsonString() {
        // Each call builds a fresh JSONObject through toJson.
        return toJson().toString();
    }
}
