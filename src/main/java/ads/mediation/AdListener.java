package ads.mediation;

/**
 * Reward and request-start callbacks carry only the placement string, not an AdInfo.
 */
public interface AdListener {
    void onAdDisplayed(AdInfo info);

    void onAdClicked(AdInfo info);

    void onAdHidden(AdInfo info);

    void onAdCompleted(AdInfo info);

    void onAdExpanded(AdInfo info);

    void onAdDisplayFailed(AdInfo info, AdError error);

    void onRewardReceived(String placement, AdResult result);

    void onAdLoadFailed(AdInfo info, AdResult result);

    void onAdLoaded(AdInfo info);

    void onAdRequestStarted(String placement);
}
