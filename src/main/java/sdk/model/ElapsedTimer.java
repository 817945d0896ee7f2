/*
 * Measures milliseconds since construction on the elapsed-realtime clock, so changes to the wall
 * clock do not affect it.
 */
package sdk.model;

import android.os.SystemClock;

public class ElapsedTimer {
    private long startTime;

    public ElapsedTimer() {
        this.startTime = SystemClock.elapsedRealtime();
    }

    public long getElapsedMillis() {
        return SystemClock.elapsedRealtime() - this.startTime;
    }
}
