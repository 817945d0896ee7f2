/*
 * Sends the parameters as a form-encoded POST body to the URL exactly as given.
 */
package app.http;

import java.util.Map;

public class PostRequest extends HttpRequest {

    public PostRequest(String url, Map param) {
        super(url, param);
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected String buildUrl() {
        return this.url;
    }
}
