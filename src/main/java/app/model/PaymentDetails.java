/*
 * Mutable payment record of ids, receipt data, signature, amount and description, filled by
 * setters with no validation. Every field has a getter except description, which can be set but
 * not read back here.
 */
package app.model;

public class PaymentDetails {
    private String paymentId;
    private String merchantId;
    private String transactionId;
    private String customerId;
    /**
     * Receipt and signature are opaque strings here; nothing in this class parses them or checks
     * them against each other.
     */
    private String receiptData;
    private String signature;
    /**
     * Kept as a double with no currency field in this class; 0.0 cannot be told apart from an
     * unset amount.
     */
    private double amount;
    private String description;

    public String getSignature() {
        return this.signature;
    }

    public String getReceiptData() {
        return this.receiptData;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public double getAmount() {
        return this.amount;
    }

    public String getPaymentId() {
        return this.paymentId;
    }

    public String getMerchantId() {
        return this.merchantId;
    }

    public String getCustomerId() {
        return this.customerId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
