/*
 * Resolves host names through a DNS-over-HTTPS lookup and caches the reply for each host. resolve
 * serves the cached first answer while it is valid. Otherwise it records the host's request time,
 * starts GoogleDnsApi.resolveHost and checks the cache again. The callback stores replies that
 * have answers and reports analytics start and end events. requestTimes and responses are only
 * touched under lock, and a host is not looked up again within 30 seconds of its last request.
 */
package app.dns;

import android.os.SystemClock;

import app.analytics3.AnalyticsManager;
import app.api.GoogleDnsApi;
import app.api2.ResultCallback;
import app.session.NetworkMonitor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpDnsCache {
    /**
     * Minimum gap between two network lookups for the same host.
     */
    private final static Long LOOKUP_INTERVAL_MS = 30 * 1000L;

    /**
     * The nested class is loaded on the first getInstance call, which creates the single instance
     * lazily, once, under the class-initialisation guarantee.
     */
    private static class Holder {
        private final static HttpDnsCache INSTANCE = new HttpDnsCache();
    }

    private final Object lock = new Object();
    /**
     * Maps a host to the elapsedRealtime at which its last lookup started. The map below holds the
     * last stored DnsResponse for each host.
     */
    private final Map requestTimes = new LinkedHashMap();
    private final Map responses = new LinkedHashMap();

    private final Map failedUrls = new LinkedHashMap();

    private static void reportStart(boolean success, String host) {
        final Map properties = new HashMap();
        properties.put("success", success);
        properties.put("http_url", host);
        AnalyticsManager.getInstance().trackEvent("sdk_http_dns_start", properties, null);
    }

    private static void reportEnd(boolean success, String host, String result) {
        final Map properties = new HashMap();
        properties.put("success", success);
        properties.put("http_url", host);
        properties.put("http_result", result);
        AnalyticsManager.getInstance().trackEvent("sdk_http_dns_end", properties, null);
    }

    private boolean isRecentlyRequested(String host) {
        synchronized(lock) {
            final Long time = (Long) requestTimes.get(host);
            return time != null && SystemClock.elapsedRealtime() - time < LOOKUP_INTERVAL_MS;
        }
    }

    /**
     * Not synchronized itself: the caller must hold lock, as getValidAnswer does.
     */
    private void evict(String host) {
        requestTimes.remove(host);
        responses.remove(host);
    }

    public DnsResponse.Answer getValidAnswer(String host) {
        synchronized(lock) {
            final DnsResponse response = (DnsResponse) responses.get(host);
            // Only the response is dropped: the request time stays, so a lookup still pending or
            // just failed is not started again within 30 s.
            if (response == null || !response.isSuccess() || response.hasNoAnswers()) {
                responses.remove(host);
                return null;
            }
            // Only the first answer is checked and returned; later answers are ignored.
            final DnsResponse.Answer answer = (DnsResponse.Answer) response.getAnswers().get(0);
            if (answer == null || answer.getData() == null || answer.isExpired()) {
                evict(host);
                return null;
            }
            return answer;
        }
    }

    public String resolve(final String host) {
        if (!DnsHostFilter.isResolvable(host) || DnsHostFilter.isBypassed(host)) {
            return null;
        }
        DnsResponse.Answer answer = getValidAnswer(host);

        if (answer == null || answer.isExpired()) {
            // Within 30 s of the last start, null is returned even with nothing cached, rather
            // than starting a second lookup.
            if (isRecentlyRequested(host)) {
                return null;
            }

            if (!NetworkMonitor.getInstance().isConnected()) {
                return null;
            }
            synchronized(lock) {
                // Stamped before the request goes out, so calls made while the lookup is pending
                // are held back by isRecentlyRequested.
                requestTimes.put(host, SystemClock.elapsedRealtime());
            }
            reportStart(true, host);
            GoogleDnsApi.resolveHost(host, new ResultCallback() {

                public void handleResponse(DnsResponse response) {
                    // Replies without answers are not stored. reportEnd still reports
                    // success=true, with the raw JSON or null.
                    if (response != null && response.getAnswers() != null && !response.getAnswers().isEmpty()) {
                        synchronized(lock) {
                            responses.put(host, response);
                        }
                    }
                    reportEnd(true, host, response == null ? null : response.getRawJson());
                }

                @Override
                public void onError(int code, String text) {
                    // For example, code 503 with text "Unavailable" is reported as
                    // "[503]Unavailable".
                    reportEnd(false, host, "[" + code + "]" + text);
                }

                @Override
                public void onSuccess(Object result) {
                    handleResponse((DnsResponse) result);
                }
            });

            // Picks up the reply only if the callback has already stored it. Otherwise this call
            // returns null, and a later resolve after the reply arrives returns the cached answer.
            answer = getValidAnswer(host);
        }
        return answer == null ? null : answer.getTrimmedData();
    }

    public static HttpDnsCache getInstance() {
        return Holder.INSTANCE;
    }
}
