/*
 * Receives ad lifecycle events. Init, load, show and reward each have a failure method taking an
 * int code and message, while loaded, shown and reward pass data objects.
 */
package ads;

import app.model.EventData;
import app.model.PurchaseRecord;

public interface AdListener {
    void onInitSuccess();
    void onInitFailed(int errorCode, String errorMessage);
    void onAdLoaded(EventData eventData);
    void onLoadError(int errorCode, String errorMessage);
    void onAdShown(EventData adInfo);
    void onShowError(int errorCode, String errorMessage);
    void onAdClicked();
    void onReward(PurchaseRecord payload);
    void onRewardError(int errorCode, String errorMessage);
    void onAdDismissed();
    void onAdClosed();

}
