/*
 * Produces a bidding signal by building an ad request and asking the Google Mobile Ads QueryInfo
 * API for query info in the matching format. generateSignal resolves the key from the ad type
 * through the inherited getSignalKey and delegates to generateSignalWithKey. That method wraps
 * both callbacks in one adapter and hands it, with the key, to a QueryInfoCallback that receives
 * the asynchronous result.
 */
package elnetix;

import android.content.Context;

import ads.common.AdType;
import ads.signal.SignalCallback;
import ads.signal.SignalCallbackAdapter;
import ads.signal.SignalGenerator;

import elnetix.request.AdRequestProvider;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.a_2;

public class QueryInfoGenerator extends SignalGenerator {

    private AdRequestProvider requestProvider;

    public QueryInfoGenerator(AdRequestProvider requestProvider) {
        this.requestProvider = requestProvider;
    }

    @Override
    public void generateSignal(Context context, AdType adType, a_2 callback, SignalCallback signalCallback) {
        generateSignalWithKey(context, getSignalKey(adType), adType, callback, signalCallback);
    }

    @Override
    public void generateSignalWithKey(Context context, String adBiddingKey, AdType adType, a_2 callback, SignalCallback signalCallback) {
        // A fresh request is built for every signal.
        AdRequest adRequest = requestProvider.createRequest();
        SignalCallbackAdapter signalCallbackAdapter = new SignalCallbackAdapter(callback, signalCallback);
        QueryInfoCallback queryInfoCallback = new QueryInfoCallback(adBiddingKey, signalCallbackAdapter);
        QueryInfo.generate(context, toAdFormat(adType), adRequest, queryInfoCallback);
    }

    /**
     * Any type other than BANNER and REWARDED, interstitial included, maps to
     * AdFormat.INTERSTITIAL.
     */
    public AdFormat toAdFormat(AdType adType) {
        switch (adType) {
            case BANNER:
                return AdFormat.BANNER;
            case REWARDED:
                return AdFormat.REWARDED;
            default:
                return AdFormat.INTERSTITIAL;
        }
    }
}
