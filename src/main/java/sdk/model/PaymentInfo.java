package sdk.model;

import app.model.Dimensions;

/**
 * Mutable holder; every field stays null or 0 until its setter is called.
 */
public class PaymentInfo {

    private String orderNo;

    private Dimensions product;

    private int status;
    private String callbackUrl;
    private String token;
    private String remark;
    private String extra;

    public String getOrderNo() {
        return this.orderNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setProduct(Dimensions product) {
        this.product = product;
    }

    public int getStatus() {
        return status;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
