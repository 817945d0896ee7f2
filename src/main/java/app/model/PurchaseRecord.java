/*
 * Describes one purchase, its buyer role and server context, and optional order details, and
 * converts to and from JSON. toJson writes each field under a fixed key and nests OrderDetails
 * under orderResult; the JSONObject constructor reads the same keys back, so the two must change
 * together. getFormattedPrice works from the stored price string, so price must hold a number
 * before it is called.
 */
package app.model;

import app.util.NumberUtils;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseRecord implements Serializable {
    /**
     * formatVersion and sdkType are fixed at 1, exposed only by getters and not part of the JSON.
     */
    private int formatVersion = 1;
    private int sdkType = 1;
    private String productId,
            productName,
            productDesc;
    /**
     * Defaults to 1, and the JSON constructor also falls back to 1 when quantity is missing.
     */
    private int quantity = 1;
    private String price,
            currency,
            roleId,
            roleName,
            roleLevel,
            serverId,
            serverName,
            vipLevel,
            cpOrderId,
            payNotifyUrl,
            extra,
            language;
    private long orderTime;
    private OrderDetails orderDetails;

    /**
     * Leaves every string and orderDetails null, and quantity at 1, until setters fill them.
     */
    public PurchaseRecord() {
    }

    /**
     * putOpt skips null values, so unset strings and a null orderDetails leave their keys out;
     * quantity and orderTime are primitives and always written, orderTime even when 0.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("productID", this.productId);
            object.putOpt("productName", this.productName);
            object.putOpt("productDesc", this.productDesc);
            object.putOpt("quantity", this.quantity);
            object.putOpt("price", this.price);
            object.putOpt("currency", this.currency);
            object.putOpt("roleID", this.roleId);
            object.putOpt("roleName", this.roleName);
            object.putOpt("roleLevel", this.roleLevel);
            object.putOpt("serverID", this.serverId);
            object.putOpt("serverName", this.serverName);
            object.putOpt("vipLevel", this.vipLevel);
            object.putOpt("cpOrderID", this.cpOrderId);
            object.putOpt("payNotifyUrl", this.payNotifyUrl);
            object.putOpt("extra", this.extra);
            object.putOpt("language", this.language);
            object.putOpt("orderTime", orderTime);
            if (orderDetails != null) {
                JSONObject orderJson = new JSONObject();
                orderJson.putOpt("orderID", this.orderDetails.getOrderId());
                orderJson.putOpt("productID", this.orderDetails.getProductId());
                orderJson.putOpt("realProductID", this.orderDetails.getRealProductId());
                orderJson.putOpt("orderResult", this.orderDetails.getOrderResult());
                // The nested object sits under orderResult, which is also the name of one of its
                // own inner keys.
                object.putOpt("orderResult", orderJson);
            }
        } catch (JSONException e) {
            // The object is returned with whatever keys were put before the exception.
            e.printStackTrace();
        }
        return object;
    }

    /**
     * optString turns missing keys into empty strings rather than null, so a record written with
     * null fields comes back with empty strings in them; orderTime defaults to 0.
     */
    public PurchaseRecord(JSONObject object) {
        this.productId = object.optString("productID");
        this.productName = object.optString("productName");
        this.productDesc = object.optString("productDesc");
        this.quantity = object.optInt("quantity", 1);
        this.price = object.optString("price");
        this.currency = object.optString("currency");
        this.roleId = object.optString("roleID");
        this.roleName = object.optString("roleName");
        this.roleLevel = object.optString("roleLevel");
        this.serverId = object.optString("serverID");
        this.serverName = object.optString("serverName");
        this.vipLevel = object.optString("vipLevel");
        this.cpOrderId = object.optString("cpOrderID");
        this.payNotifyUrl = object.optString("payNotifyUrl");
        this.extra = object.optString("extra");
        this.language = object.optString("language");
        this.orderTime = object.optLong("orderTime");
        // order details are nested under "orderResult", as written by toJson()
        JSONObject orderJson = object.optJSONObject("orderResult");
        // Without a nested orderResult object, orderDetails stays null, matching a record that was
        // written without one.
        if (orderJson != null) {
            this.orderDetails = new OrderDetails();
            this.orderDetails.setOrderId(orderJson.optString("orderID"));
            this.orderDetails.setProductId(orderJson.optString("productID"));
            this.orderDetails.setRealProductId(orderJson.optString("realProductID"));
            this.orderDetails.setOrderResult(orderJson.optString("orderResult"));
        }
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    /**
     * Takes an int and stores its decimal text, so 499 becomes "499"; values read from JSON keep
     * whatever string they had.
     */
    public void setPrice(int price) {
        this.price = String.valueOf(price);
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Parses price with Double.parseDouble, passes it with 100.0 to NumberUtils.toDecimal and
     * prints the result with two decimals under Locale.US, so the separator is always a dot. A
     * null price throws NullPointerException, and an empty or non-numeric one, such as the empty
     * string a missing JSON price yields, throws NumberFormatException.
     */
    public String getFormattedPrice() {
        return String.format(Locale.US, "%.2f", NumberUtils.toDecimal(Double.parseDouble(this.price), 100.0D).doubleValue());
    }

    public String getCpOrderId() {
        return this.cpOrderId;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getExtra() {
        return this.extra;
    }

    public OrderDetails getOrderDetails() {
        return this.orderDetails;
    }

    public long getOrderTime() {
        return this.orderTime;
    }

    public int getSdkType() {
        return this.sdkType;
    }

    public String getPayNotifyUrl() {
        return this.payNotifyUrl;
    }

    public int getFormatVersion() {
        return this.formatVersion;
    }

    public String getPrice() {
        return this.price;
    }

    public String getProductDesc() {
        return this.productDesc;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public String getRoleLevel() {
        return this.roleLevel;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public String getServerId() {
        return this.serverId;
    }

    public String getServerName() {
        return this.serverName;
    }

    public String getVipLevel() {
        return this.vipLevel;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Stores the given reference, so changes to that OrderDetails after this call appear in later
     * toJson output.
     */
    public void setOrderDetails(OrderDetails orderDetails) {
        this.orderDetails = orderDetails;
    }
}
