package elnetix;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import ads.signal.SignalCallbackAdapter;

/**
 * Passes what QueryInfo.generate answers on under the signal's key: the query string as the
 * signal, or the error message.
 */
public class QueryInfoCallback implements QueryInfoGenerationCallback {

    private final String key;

    private final SignalCallbackAdapter signalCallbackAdapter;

    public QueryInfoCallback(String key, SignalCallbackAdapter signalCallbackAdapter) {
        this.key = key;
        this.signalCallbackAdapter = signalCallbackAdapter;
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        signalCallbackAdapter.onSuccess(key, queryInfo.getQuery());
    }

    @Override
    public void onFailure(String error) {
        signalCallbackAdapter.onFailure(key, error);
    }
}
