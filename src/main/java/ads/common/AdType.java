package ads.common;

/**
 * The ad formats a bidding signal is generated for.
 */
public enum AdType {
    BANNER,
    INTERSTITIAL,
    REWARDED
}
