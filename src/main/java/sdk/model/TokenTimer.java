/*
 * Pairs a token with a base time and measures differences from that base.
 */
package sdk.model;

public class TokenTimer {
    private String token;
    private long baseTime;

    public long getBaseTime() {
        return baseTime;
    }

    public long elapsedSince(long time)  {
        // With baseTime 1000, elapsedSince(4500) returns 3500.
        return time - this.baseTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }
}
