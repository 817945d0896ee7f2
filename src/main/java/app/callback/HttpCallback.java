package app.callback;

/**
 * Outcome of one HttpRequest: the body of an HTTP 200 with the request duration in ms, or a
 * failure after the retries.
 */
public interface HttpCallback {
    void onSuccess(String content, long duration);

    void onFailure();
}
