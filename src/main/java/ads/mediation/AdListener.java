package ads.mediation;

/**
 * Load-failure and request-start callbacks carry only the ad unit id, not an AdInfo.
 */
public interface AdListener {
    void onAdDisplayed(AdInfo info);

    void onAdClicked(AdInfo info);

    void onAdHidden(AdInfo info);

    void onAdCollapsed(AdInfo info);

    void onAdExpanded(AdInfo info);

    void onAdDisplayFailed(AdInfo info, AdError error);

    void onRewardReceived(AdInfo info, AdReward reward);

    void onAdLoadFailed(String adUnitId, AdError error);

    void onAdLoaded(AdInfo info);

    void onAdRequestStarted(String placement);
}
