/*
 * Plain mutable holder for a start time and an end time as long values, both 0 until set.
 */
package sdk.model;

public class TimeSpan {
    private long endTime;
    private long startTime;

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
