package http;

/**
 * Transport callback of HttpClient: the reply text with the round trip in ms, or an error.
 */
public interface HttpCallback {
    void onError();

    void onSuccess(String content, long duration);
}
