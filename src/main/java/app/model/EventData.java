/*
 * Mutable record of one event with naming, timing, delivery and retry fields, filled through
 * setters and read back through getters, with no validation or cross-field checks such as
 * receivedAt following createdAt. Every field except the sent flag is stored exactly as given.
 */
package app.model;

public class EventData {
    private String eventName;
    private String eventSource;
    private String sessionId;
    private String eventType;
    private String eventParams;
    private long createdAt;
    private long receivedAt;
    private long durationMs;
    /**
     * Kept as a boolean but written through setSent(int), so its setter and its getter differ in
     * type.
     */
    private boolean sent;
    private int priority;
    private int attempts;

    public int getAttempts() {
        return this.attempts;
    }

    public String getEventParams() {
        return this.eventParams;
    }

    public int getPriority() {
        return this.priority;
    }

    public long getDurationMs() {
        return this.durationMs;
    }

    public String getEventType() {
        return this.eventType;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public long getReceivedAt() {
        return this.receivedAt;
    }

    public String getEventSource() {
        return this.eventSource;
    }

    public String getEventName() {
        return this.eventName;
    }

    public boolean isSent() {
        return this.sent;
    }

    /**
     * There is no increment helper; callers read getAttempts, add one and write the result back.
     */
    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setEventParams(String eventParams) {
        this.eventParams = eventParams;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Only the value 1 maps to true; 0, 2 or -1 all give false, so callers passing stored integer
     * flags must use 1 for sent.
     */
    public void setSent(int sent) {
        this.sent = sent == 1;
    }

    public void setReceivedAt(long receivedAt) {
        this.receivedAt = receivedAt;
    }

    public void setEventSource(String eventSource) {
        this.eventSource = eventSource;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
