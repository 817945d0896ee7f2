/*
 * Per-ad-unit controller: set listeners, placement and ad unit id, then call loadAd and poll
 * isLoading or isReady.
 */
package ads.mediation;

public interface AdController {
    void setAdEventListener(AdEventListener listener);

    void setLoadListener(ReviewCallback callback);

    void setAdListener(AdListener listener);

    boolean isLoading();

    void setPlacement(String placement);

    void setAdUnitId(String adUnitId);

    boolean isReady();

    void loadAd();
}
