/*
 * Immutable tracking settings built through TrackingOptionsBuilder, with a nested ConsentOptions
 * built the same way. The builder turns on collectDeviceId, reportCrashes, sendAdId and
 * trackInstalls by default and leaves the other flags false and the references null; build copies
 * its current values into a new instance, so one builder can produce several. Fields the builder
 * has no setter for keep those defaults in every built object.
 */
package app.model;

import android.net.Uri;

import java.util.List;
import java.util.Map;

public class TrackingOptions {
    /**
     * The list and map fields hold the references passed in, so they are final but their contents
     * stay mutable through the getters.
     */
    private final Map customParams;

    private final ConsentOptions consentOptions;

    private final boolean collectLocation;

    private final boolean anonymized;

    private final boolean debugEnabled;

    private final boolean collectDeviceId;

    private final boolean reportCrashes;

    private final boolean sendAdId;

    private final boolean trackInstalls;

    private final String userId;

    private final String sessionToken;

    private final List excludedParams;

    private final List disabledEvents;

    /**
     * Consent settings exposed through getters, made by ConsentOptionsBuilder.build.
     */
    public static class ConsentOptions {
        private final boolean gdprConsent;

        /**
         * The builder has no region setter, so this stays null and callers should expect null
         * rather than UNKNOWN.
         */
        private final ConsentConfig.Region region;

        private final Uri privacyUrl;

        private final Uri termsUrl;

        public static class ConsentOptionsBuilder {
            private boolean gdprConsent;
            private ConsentConfig.Region region;

            private Uri privacyUrl;

            private Uri termsUrl;

            /**
             * Each call wraps the builder's current values in a new ConsentOptions; later setter
             * calls do not affect instances already built.
             */
            public ConsentOptions build() {
                return new ConsentOptions(this);
            }

            public ConsentOptionsBuilder setGdprConsent(boolean gdprConsent) {
                this.gdprConsent = gdprConsent;
                return this;
            }

            public ConsentOptionsBuilder setPrivacyUrl(Uri privacyUrl) {
                this.privacyUrl = privacyUrl;
                return this;
            }

            public ConsentOptionsBuilder setTermsUrl(Uri termsUrl) {
                this.termsUrl = termsUrl;
                return this;
            }
        }

        /**
         * Public, so a ConsentOptions can also be made from a builder without calling build; both
         * routes copy the same four fields.
         */
        public ConsentOptions(ConsentOptionsBuilder builder) {
            this.gdprConsent = builder.gdprConsent;
            this.privacyUrl = builder.privacyUrl;
            this.termsUrl = builder.termsUrl;
            this.region = builder.region;
        }

        public ConsentConfig.Region getRegion() {
            return this.region;
        }

        public Uri getPrivacyUrl() {
            return this.privacyUrl;
        }

        public Uri getTermsUrl() {
            return this.termsUrl;
        }

        public boolean isGdprConsent() {
            return this.gdprConsent;
        }
    }

    public static class TrackingOptionsBuilder {
        private boolean collectLocation,
                debugEnabled,
                anonymized,
                collectDeviceId,
                reportCrashes,
                sendAdId,
                trackInstalls;
        private String userId,
                sessionToken;
        private List excludedParams,
                disabledEvents;
        private Map customParams;
        private ConsentOptions consentOptions;

        /**
         * Four flags start true here; collectLocation, debugEnabled and anonymized start false as
         * Java defaults.
         */
        public TrackingOptionsBuilder() {
            this.collectDeviceId = true;
            this.reportCrashes = true;
            this.sendAdId = true;
            this.trackInstalls = true;
        }

        /**
         * Each call snapshots the flags, while list, map and consent references are shared between
         * instances built from the same builder.
         */
        public TrackingOptions build() {
            return new TrackingOptions(this);
        }

        /**
         * Each setter returns this so calls can be chained before build.
         */
        public TrackingOptionsBuilder setCollectDeviceId(boolean collectDeviceId) {
            this.collectDeviceId = collectDeviceId;
            return this;
        }

        public TrackingOptionsBuilder setAnonymized(boolean anonymized) {
            this.anonymized = anonymized;
            return this;
        }

        public TrackingOptionsBuilder setCollectLocation(boolean collectLocation) {
            this.collectLocation = collectLocation;
            return this;
        }

        public TrackingOptionsBuilder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }
    }

    /**
     * Copies every builder field one to one; being private, it forces construction through the
     * builder.
     */
    private TrackingOptions(TrackingOptionsBuilder builder) {
        this.collectLocation = builder.collectLocation;
        this.debugEnabled = builder.debugEnabled;
        this.anonymized = builder.anonymized;
        this.collectDeviceId = builder.collectDeviceId;
        this.reportCrashes = builder.reportCrashes;
        this.sendAdId = builder.sendAdId;
        this.trackInstalls = builder.trackInstalls;
        this.userId = builder.userId;
        this.sessionToken = builder.sessionToken;
        this.excludedParams = builder.excludedParams;
        this.disabledEvents = builder.disabledEvents;
        this.customParams = builder.customParams;
        this.consentOptions = builder.consentOptions;
    }

    public ConsentOptions getConsentOptions() {
        return this.consentOptions;
    }

    public Map getCustomParams() {
        return this.customParams;
    }

    public List getDisabledEvents() {
        return this.disabledEvents;
    }

    /**
     * Always returns null; ExtraInfo is an empty abstract type with no state.
     */
    public ExtraInfo getExtraInfo() {
        return null;
    }

    public List getExcludedParams() {
        return this.excludedParams;
    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    public String getUserId() {
        return this.userId;
    }

    public boolean isCollectDeviceId() {
        return this.collectDeviceId;
    }

    public boolean isReportCrashes() {
        return this.reportCrashes;
    }

    public boolean isSendAdId() {
        return this.sendAdId;
    }

    public boolean isAnonymized() {
        return this.anonymized;
    }

    public boolean isCollectLocation() {
        return this.collectLocation;
    }

    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    public boolean isTrackInstalls() {
        return this.trackInstalls;
    }

    public static abstract class ExtraInfo { }
}
