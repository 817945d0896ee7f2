/*
 * Estimates server time from the sample with the smallest round trip, anchored to the
 * elapsed-realtime clock.
 */
package sdk.model;

import android.os.SystemClock;

public class ServerTimeSync {
    private long roundTrip;
    private long offset;
    private long serverTime;
    private long localAnchor;

    private ServerTimeSync(long serverTime, long roundTrip) {
        this.roundTrip = Long.MAX_VALUE;
        this.offset = 0L;
        this.serverTime = 0L;
        this.localAnchor = 0L;

        this.update(serverTime, roundTrip);
    }

    public void update(long remoteTimeMillis, long roundTripTimeMillis) {
        if (this.roundTrip > 0L && this.roundTrip <= roundTripTimeMillis) {
            return;
        }

        long elapsedMillis = SystemClock.elapsedRealtime();

        if (remoteTimeMillis > 0L) {
            this.roundTrip = roundTripTimeMillis;
            // Half the round trip is taken as the one-way delay: with a 300 ms round trip the
            // anchor sits 150 ms before now.
            this.localAnchor = elapsedMillis - roundTripTimeMillis / 2L;
            this.serverTime = remoteTimeMillis;
        }
    }

    public long getServerTime() {
        if (this.serverTime == 0L) {
            return System.currentTimeMillis();
        } else {
            long elapsedMillis = SystemClock.elapsedRealtime();
            return this.serverTime + (elapsedMillis - this.localAnchor);
        }
    }

    public static ServerTimeSync create() {
        // Long.MAX_VALUE as the round trip makes the first update return at once, so getServerTime
        // uses the device clock until a real sample arrives.
        return new ServerTimeSync(System.currentTimeMillis(), Long.MAX_VALUE);
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }
}
