package app.util;

import android.os.SystemClock;
import android.text.TextUtils;

import app.analytics3.AnalyticsManager;
import session.SdkSession;
import sdk.model.UrlConfig;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens one TCP connection to the current API host and reports the result under the ping id, so
 * a failed request can be matched with the reachability of its host. Runs on the calling thread.
 */
public class NetworkPinger {

    public static void ping(String pingId) {
        UrlConfig config = SdkSession.getInstance().getCurrentDomain();
        String apiUrl = config == null ? null : config.getApiUrl();
        if (TextUtils.isEmpty(apiUrl)) {
            return;
        }
        Map params = new HashMap();
        params.put("ping_id", pingId);
        params.put("http_url", apiUrl);
        long start = SystemClock.elapsedRealtime();
        Socket socket = new Socket();
        try {
            URL url = new URL(apiUrl);
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            socket.connect(new InetSocketAddress(url.getHost(), port), 8 * 1000);
            params.put("success", true);
        } catch (Exception e) {
            params.put("success", false);
            params.put("http_result", e.toString());
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
        params.put("http_duration", (SystemClock.elapsedRealtime() - start) + "ms");
        AnalyticsManager.getInstance().trackEvent("sdk_ping", params, null);
    }
}
