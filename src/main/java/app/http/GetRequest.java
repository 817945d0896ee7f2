/*
 * Builds GET requests whose form-encoded parameters travel in the query string, while HttpRequest
 * does the sending.
 */
package app.http;

import android.text.TextUtils;

import java.util.Map;

public class GetRequest extends HttpRequest {

    public GetRequest(String url, Map param) {
        super(url, param);
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected String buildUrl() {
        // The encoded body is appended as a query: "h/p" with "a=1" gives "h/p?a=1", "h/p?x=0"
        // gives "h/p?x=0&a=1", a trailing & is reused, and empty content leaves the URL unchanged.
        String url = this.url;
        String content = body.getContent();
        if (!TextUtils.isEmpty(content)) {
            if (url.contains("?")) {
                if (!url.endsWith("&")) {
                    url += "&";
                }
                url += content;
            } else {
                url += "?";
                url += content;
            }
        }
        return url;
    }

}
