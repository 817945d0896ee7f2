package ads.signal;

/**
 * Receives one bidding signal, or the reason there is none, under the signal's key.
 */
public interface SignalCallback {
    void onSuccess(String key, String signal);

    void onFailure(String key, String error);
}
