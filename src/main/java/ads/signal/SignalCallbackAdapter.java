package ads.signal;

import com.unity3d.scar.adapter.common.a_2;

/**
 * Hands a generated signal, or its failure, to the signal callback, then tells the collection
 * callback that this signal is done.
 */
public class SignalCallbackAdapter implements SignalCallback {

    private final a_2 callback;

    private final SignalCallback signalCallback;

    public SignalCallbackAdapter(a_2 callback, SignalCallback signalCallback) {
        this.callback = callback;
        this.signalCallback = signalCallback;
    }

    @Override
    public void onSuccess(String key, String signal) {
        signalCallback.onSuccess(key, signal);
        callback.onSignalDone();
    }

    @Override
    public void onFailure(String key, String error) {
        signalCallback.onFailure(key, error);
        callback.onSignalDone();
    }
}
