package ads.mediation;

/**
 * Gets the creative id that MAX ad review generates for an ad.
 */
public interface ReviewCallback {
    void onAdReviewReceived(AdInfo info, String creativeId);
}
