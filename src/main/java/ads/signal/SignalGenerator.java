package ads.signal;

import android.content.Context;

import com.unity3d.scar.adapter.common.a_2;

import java.util.Locale;

import ads.common.AdType;

/**
 * Generates a bidding signal for an ad type, keyed by the type unless a key is given.
 */
public abstract class SignalGenerator {

    public abstract void generateSignal(Context context, AdType adType, a_2 callback, SignalCallback signalCallback);

    public abstract void generateSignalWithKey(Context context, String adBiddingKey, AdType adType, a_2 callback, SignalCallback signalCallback);

    public String getSignalKey(AdType adType) {
        return adType.name().toLowerCase(Locale.ROOT);
    }
}
