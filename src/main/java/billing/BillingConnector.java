/*
 * Connects a Google Play BillingClient and retries when setup fails. startConnection stores the
 * context and listeners, builds a client and calls connect. Setup results go through
 * onSetupFinished and disconnects through onDisconnected; these either hand the ready client to
 * the BillingCallback or call scheduleRetry. Retries are posted on the main thread through one
 * shared retryRunnable. The connecting flag makes startConnection do nothing while a connection
 * attempt is in flight.
 */
package billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import java.util.concurrent.TimeUnit;

import com.android.billingclient.api.PurchasesUpdatedListener;

import logging.Logger2;
import sdk.threads.ThreadUtils;

public class BillingConnector {
    private BillingCallback listener;
    private BillingClient billingClient;
    private PurchasesUpdatedListener purchasesListener;
    private Context context;
    /**
     * Retries spent since the last startConnection; scheduleRetry raises it and stops at 3.
     */
    private int retryCount = 0;
    /**
     * Set by connect and cleared by a setup result, by scheduleRetry or by a failed start.
     */
    private boolean connecting;
    /**
     * A single shared instance, so removeFromMain can cancel a queued retry before another one is
     * posted.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            BillingConnector.this.connect();
        }
    };

    /**
     * Reconnects only while retryCount < 3. retryCount is reset only in startConnection, so once
     * three retries are spent, a later disconnect tells the listener that setup failed.
     */
    private void onDisconnected() {
        Logger2.info("SFSDK", "Google BillingClient service disconnected.");
        this.scheduleRetry();
    }

    private void onSetupFinished(BillingResult result) {
        this.connecting = false;
        // A setup result cancels any retry still queued, so that retry does not start another
        // connect after this result.
        ThreadUtils.removeFromMain(this.retryRunnable);
        int responseCode = result.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            Logger2.info("SFSDK", "Google BillingClient is ready.");
            if (this.listener != null) {
                this.listener.onClientReady(this.billingClient);
            }
        } else {
            Logger2.error("SFSDK", "Google BillingClient setup failed. code:" + responseCode + ", message:" + result.getDebugMessage());
            // Both this check and scheduleRetry test retryCount, so after the third retry a failed
            // setup reaches onSetupFailed.
            if (this.retryCount < 3) {
                this.scheduleRetry();
            } else if (this.listener != null) {
                this.listener.onSetupFailed();
            }
        }

    }

    private void createClient() {
        if (this.billingClient == null) {
            // startConnection drops the ended client first, so each start builds a client with
            // its context and purchasesListener.
            this.billingClient = BillingClient.newBuilder(this.context).setListener(this.purchasesListener).enablePendingPurchases().build();
        }

    }

    // Exponential backoff: 2, 4, 8 seconds, at most three retries
    private void scheduleRetry() {
        this.connecting = false;
        int count = this.retryCount;
        if (count < 3) {
            ++count;
            this.retryCount = count;
            // Example: the second retry has count 2, so Math.pow(2.0, 2) is 4.0 and delayMillis is
            // 4000.
            long delayMillis = TimeUnit.SECONDS.toMillis((long)Math.pow(2.0, Math.min(count, 3)));
            // Removing first keeps at most one retry queued, even when a disconnect and a failed
            // setup both schedule one.
            ThreadUtils.removeFromMain(this.retryRunnable);
            ThreadUtils.postDelayedOnMain(this.retryRunnable, delayMillis);
        } else if (this.listener != null) {
            this.listener.onSetupFailed();
        }

    }

    private void connect() {
        try {
            // Set before startConnection, so a startConnection call during the handshake is
            // ignored.
            this.connecting = true;
            // Uses the current billingClient, so createClient must already have run. A thrown
            // exception is handled like a failed setup and goes to scheduleRetry.
            this.billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult result) {
                    BillingConnector.this.onSetupFinished(result);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    BillingConnector.this.onDisconnected();
                }
            });
        } catch (Exception e) {
            this.scheduleRetry();
        }

    }

    public void startConnection(Context context, BillingCallback listener, PurchasesUpdatedListener purchasesListener) {
        if (!this.connecting) {
            // A client that is already connected is kept, and the new context and listeners passed
            // in are not stored.
            if (this.billingClient != null && this.billingClient.isReady()) {
                Logger2.error("SFSDK", "Google BillingClient is ready.");
            } else {
                try {
                    if (this.billingClient != null) {
                        // An ended client cannot connect again: a new one is built below.
                        this.billingClient.endConnection();
                        this.billingClient = null;
                    }

                    // Stored before createClient, which reads context and purchasesListener.
                    this.context = context;
                    this.listener = listener;
                    this.purchasesListener = purchasesListener;
                    this.retryCount = 0;
                    this.createClient();
                    this.connect();
                    Logger2.info("SFSDK", "Google BillingClient starts connecting...");
                } catch (Exception e) {
                    // An exception from ending the old client or building the new one leaves
                    // connecting false, so a later startConnection can try again.
                    this.connecting = false;
                    e.printStackTrace();
                }

            }
        }
    }

    public BillingClient getClient() {
        // Returns the client even while it is still connecting; isReady tells whether it can be
        // used.
        return this.billingClient;
    }

    public boolean isReady() {
        return this.billingClient != null && this.billingClient.isReady();
    }
}
