/*
 * Mutable holder of order id, product ids and result strings, with a getter and setter for each.
 * PurchaseRecord nests it in its JSON under the key orderResult, with the inner keys orderID,
 * productID, realProductID and orderResult.
 */
package app.model;

public class OrderDetails {
    private String orderId;
    private String productId;
    private String realProductId;
    private String orderResult;

    public String getOrderId() {
        return this.orderId;
    }

    public String getOrderResult() {
        return this.orderResult;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getRealProductId() {
        return this.realProductId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderResult(String orderResult) {
        this.orderResult = orderResult;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRealProductId(String realProductId) {
        this.realProductId = realProductId;
    }
}
