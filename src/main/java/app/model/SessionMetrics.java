/*
 * Mutable snapshot of a session's timing, device, network and locale details, filled by setters
 * and read by getters without validation. Every field except batteryLevel has a getter, so the
 * battery level can be set but not read back here.
 */
package app.model;

public class SessionMetrics {
    /**
     * No order is enforced between sessionStart and sessionEnd; both read 0 until set.
     */
    private long sessionStart;
    private long sessionEnd;
    private String networkType;
    private String locale;
    private String appVersion;
    private String osVersion;
    private String carrier;
    private String deviceModel;
    private String country;
    /**
     * Primitive int, so an unset level reads as 0; no range check is applied.
     */
    private int batteryLevel;
    /**
     * Boxed Integer, so an unset code stays null and differs from an explicit 0.
     */
    private Integer errorCode;
    private String sessionTag;

    public long getSessionStart() {
        return this.sessionStart;
    }

    public String getSessionTag() {
        return this.sessionTag;
    }

    public long getSessionEnd() {
        return this.sessionEnd;
    }

    public String getNetworkType() {
        return this.networkType;
    }

    public String getLocale() {
        return this.locale;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public String getCarrier() {
        return this.carrier;
    }

    public Integer getErrorCode() {
        return this.errorCode;
    }

    public String getDeviceModel() {
        return this.deviceModel;
    }

    public String getCountry() {
        return this.country;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setSessionStart(long sessionStart) {
        this.sessionStart = sessionStart;
    }

    public void setSessionEnd(long sessionEnd) {
        this.sessionEnd = sessionEnd;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    /**
     * Accepts null, which clears a code set earlier.
     */
    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
