/*
 * Mutable holder for a retry count that starts at 0.
 */
package sdk.model;

public class RetryCounter {
    private int retryCount;

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
