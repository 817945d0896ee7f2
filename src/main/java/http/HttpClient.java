package http;

import app.http.GetRequest;
import app.http.PostRequest;
import sdk.threads.ThreadUtils;

import java.util.Map;

/**
 * Transport: runs app.http requests on a background thread and reports through HttpCallback.
 * GET puts the form in the query; POST sends it as application/x-www-form-urlencoded.
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * Client for JSON services outside the SDK backend (e.g. dns.google); their replies carry no
     * "code" field.
     */
    public HttpClient getJsonClient() {
        return this;
    }

    public void requestGet(String url, Map params, HttpCallback callback) {
        execute(new GetRequest(url, params), callback);
    }

    public void requestPost(String url, Map params, HttpCallback callback) {
        execute(new PostRequest(url, params), callback);
    }

    /**
     * Plain GET of the url with the params as they are (no nonce is added by the caller).
     */
    public void requestRaw(String url, Map params, HttpCallback callback) {
        requestGet(url, params, callback);
    }

    /**
     * GET whose reply is read as JSON by the caller.
     */
    public void requestJson(String url, Map params, HttpCallback callback) {
        requestGet(url, params, callback);
    }

    private void execute(final GetRequest request, final HttpCallback callback) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                request.execute(wrap(callback));
            }
        });
    }

    private void execute(final PostRequest request, final HttpCallback callback) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                request.execute(wrap(callback));
            }
        });
    }

    private static app.callback.HttpCallback wrap(final HttpCallback callback) {
        return new app.callback.HttpCallback() {
            @Override
            public void onSuccess(String content, long duration) {
                if (callback != null) {
                    callback.onSuccess(content, duration);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onError();
                }
            }
        };
    }
}
