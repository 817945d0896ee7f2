/*
 * Holds process-wide SDK session state in one lazily created instance: credentials, the init
 * config, domain and client objects, timing values and payloads set by other code. Most feature
 * checks read int flags from the init config, where 1 means on. While no config is set, they log
 * an error and return false or an empty string. Local settings, the time-sync tracker and overlay
 * options are created on first access when still null.
 */
package session;

import app.core.AppContext;
import logging.Logger2;
import config.InitConfig;
import config.LocalSettings;
import sdk.model.DomainConfig;
import sdk.model.ServerTimeSync;
import sdk.model.SurveyConfig;
import sdk.model.UrlConfig;
import app.model.AttributionPayload;
import app.model.Credentials;
import app.model.FirebaseSessionInfo;
import app.model.OverlayPosition;
import app.model.UserProfilePayload;

import java.util.List;

public class SdkSession {

    private String gameServerIps;
    private long sessionStart;
    private long lastActive;
    private String appKey;
    private String appSecret;
    private int channelId;

    private UrlConfig currentDomain;
    private SurveyConfig windowConfig;
    private UserProfilePayload userInfo;
    private AttributionPayload statsConfig;
    private InitConfig config;
    private OverlayPosition options;
    private DomainConfig client;
    private ServerTimeSync tracker;
    private List faqGroups;
    private LocalSettings settings;

    private FirebaseSessionInfo firebaseInfo;

    /**
     * Holder builds the single instance when getInstance first touches it, so AppContext.get() is
     * read at that first call.
     */
    private SdkSession() {
        settings = new LocalSettings(AppContext.get());
    }

    public static SdkSession getInstance() {
        return Holder.instance;
    }

    public void setLastActive(long lastActiveTime) {
        lastActive = lastActiveTime;
    }

    public AttributionPayload getStatsConfig() {
        return statsConfig;
    }

    public InitConfig getConfig() {
        return config;
    }

    public UrlConfig getCurrentDomain() {
        return currentDomain;
    }

    public DomainConfig getClient() {
        return client;
    }

    public SurveyConfig getWindowConfig() {
        return windowConfig;
    }

    public String getGameServerIps() {
        return gameServerIps;
    }

    public long getSessionStart() {
        return sessionStart;
    }

    /**
     * Platform id and name come from local settings, not from the init config, so they do not
     * depend on setConfig.
     */
    public String getPlatformId() {
        return getSettings().getPlatformId();
    }

    public String getPlatformName() {
        return getSettings().getPlatformName();
    }


    public List getFaqGroups() {
        return faqGroups;
    }

    public UserProfilePayload getUserInfo() {
        return userInfo;
    }

    public long getLastActive() {
        return lastActive;
    }

    public String getAppKey() {
        return appKey;
    }

    public InitConfig.CommunityLinks getCommunityLinks() {
        return config == null ? null : config.getCommunityLinks();
    }

    public String getHost() {
        if (config == null) {
            Logger2.error("SFSDK", "config is null");
            return "";
        }
        return config.getHost();
    }

    public String getBackupHost() {
        if (config == null) {
            Logger2.error("SFSDK", "config is null");
            return "";
        }
        return config.getBackupHost();
    }

    public boolean isEmailLoginEnabled() {
        // Unlike most checks here, a null config gives false without logging.
        return config != null && config.getEmailLogin() == 1;
    }

    public boolean isLoginEnabled() {
        if (config == null) {
            Logger2.error("SFSDK", "config is null");
            return false;
        }
        // Login needs email or social login set to 1 and the login switch set to 1. For example,
        // email 0, social 1, switch 1 gives true, while email 0, social 0 gives false whatever the
        // switch holds.
        if (config.getEmailLogin() != 1 && config.getSocialLogin() != 1) {
            Logger2.warn("SFSDK", "email login and social login both closed. login will be closed");
            return false;
        }

        return config.getLoginSwitch() == 1;
    }

    public boolean isTestMode() {
        if (config == null) {
            Logger2.error("SFSDK", "config is null");
            return false;
        }
        return config.getTestMode() == 1;
    }

    public boolean isPaymentEnabled() {
        if (config == null) {
            Logger2.error("SFSDK", "config is null");
            return false;
        }
        return config.getPaymentSwitch() == 1;
    }

    public boolean isPrivacyPromptEnabled() {
        if (config == null) {
            Logger2.error("SFSDK", "config is null");
            return false;
        }
        return config.getPrivacyPrompt() == 1;
    }

    public boolean hasLinkList() {
        return config != null && config.getLinkList() != null && !config.getLinkList().isEmpty();
    }

    public boolean hasAllowList() {
        // The allow list counts only while social login is 1, so isAllowedId is false for every
        // channel when social login is off.
        return config != null && config.getAllowList() != null && !config.getAllowList().isEmpty()
                && config.getSocialLogin() == 1;
    }

    public InitConfig.UpdatePrompt getUpdatePrompt() {
        return config == null ? null : config.getUpdatePrompt();
    }

    public String getGoogleWebClientId() {
        // A null config gives an empty string here without the error log the other string getters
        // write.
        return config == null ? "" : config.getGoogleWebClientId();
    }

    public String getPrivacyUrl() {
        if (config == null) {
            Logger2.error("SFSDK", "config is null");
            return "";
        }
        return config.getPrivacyUrl();
    }

    public boolean isLinkAllowed(int channel) {
        // Channels are matched as decimal strings: channel 12 is looked up as "12". hasLinkList
        // runs first, so config and the list are non-null by the time contains is called.
        return hasLinkList()
                && config.getLinkList().contains(String.valueOf(channel));
    }

    public boolean isAllowedId(int channel) {
        // Same decimal-string match as isLinkAllowed, against the allow list.
        return hasAllowList()
                && config.getAllowList().contains(String.valueOf(channel));
    }

    public LocalSettings getSettings() {
        if (settings == null) {
            settings = new LocalSettings(AppContext.get());
        }
        return settings;
    }

    public ServerTimeSync getTracker() {
        if (tracker == null) {
            tracker = ServerTimeSync.create();
        }
        return tracker;
    }

    public Integer getConfigVersion() {
        if (config == null) {
            // A null config reports version 0.
            return 0;
        }
        return config.getVersion();
    }

    public boolean isCacheDisabled() {
        // Caching counts as disabled only when the config holds 0. With no config, false is
        // returned, so caching is treated as allowed.
        return config != null && config.getCache() == 0;
    }

    public boolean isStatsEnabled() {
        if (config == null) {
            Logger2.error("SFSDK", "config is null");
            return false;
        }
        return config.getStats() == 1;
    }

    public OverlayPosition getOptions() {
        if (options == null) {
            // The default is whatever an empty OverlayPositionBuilder builds, and it is kept for
            // later calls.
            options = new OverlayPosition.OverlayPositionBuilder().build();
        }
        return options;
    }

    public String getTermsUrl() {
        if (config == null) {
            Logger2.error("SFSDK", "config is null");
            return "";
        }
        return config.getTermsUrl();
    }

    /**
     * Overwrites currentDomain with the client's current domain. setCurrentDomain afterwards
     * replaces it again, so the order of these calls matters.
     */
    public void attachClient(DomainConfig client) {
        this.currentDomain = client.getCurrentDomain();
        this.client = client;
    }

    public void setCredentials(Credentials credentials) {
        // Credential fields map as follows: username goes to appKey, password to appSecret, and
        // maxRetries to channelId.
        this.appKey = credentials.getUsername();
        this.appSecret = credentials.getPassword();
        this.channelId = credentials.getMaxRetries();
    }

    public void setSessionStart(long sessionStart) {
        this.sessionStart = sessionStart;
    }

    public void setConfig(InitConfig config) {
        this.config = config;
    }

    public void setGameServerIps(String gameServerIps) {
        this.gameServerIps = gameServerIps;
    }

    public void setFaqGroups(List faqGroups) {
        this.faqGroups = faqGroups;
    }

    public void setCurrentDomain(UrlConfig currentDomain) {
        this.currentDomain = currentDomain;
    }

    public void setWindowConfig(SurveyConfig windowConfig) {
        this.windowConfig = windowConfig;
    }

    public void setStatsConfig(AttributionPayload statsConfig) {
        this.statsConfig = statsConfig;
    }


    public void setFirebaseInfo(FirebaseSessionInfo firebaseInfo) {
        this.firebaseInfo = firebaseInfo;
    }

    public void setUserInfo(UserProfilePayload userInfo) {
        this.userInfo = userInfo;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * The channel id, taken from the init credentials.
     */
    public int getChannelId() {
        return channelId;
    }

    private static abstract class Holder {
        /**
         * Class initialization of Holder yields one instance without explicit locking.
         */
        private final static SdkSession instance = new SdkSession();
    }
}
