/*
 * Holds a product record read from JSON, with product, price, status, role and server fields.
 */
package sdk.model;

import org.json.JSONObject;

public class ProductInfo {
    private String id;
    private String productId;
    private String productName;
    private String productDesc;
    private String price;
    private int status;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    public ProductInfo(JSONObject json) {
        this.id = json.optString("id");
        // The keys use an upper-case ID suffix (productID, roleID, serverID) while id is lower
        // case; a missing key yields an empty string, and a missing status yields 0.
        this.productId = json.optString("productID");
        this.productName = json.optString("productName");
        this.productDesc = json.optString("productDesc");
        this.price = json.optString("price");
        this.status = json.optInt("status");
        this.roleId = json.optString("roleID");
        this.roleName = json.optString("roleName");
        this.serverId = json.optString("serverID");
        this.serverName = json.optString("serverName");
    }

    public String getId() {
        return this.id;
    }

    public String getPrice() {
        return this.price;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public String getServerName() {
        return this.serverName;
    }
}
