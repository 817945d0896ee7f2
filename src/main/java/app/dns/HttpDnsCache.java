package app.dns;

import android.os.SystemClock;

import app.analytics3.AnalyticsManager;
import app.api.GoogleDnsApi;
import app.api2.ResultCallback;
import app.session.NetworkMonitor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Per-host cache of JSON DNS lookups that are fetched asynchronously. Only the first answer of a
 * response is ever used.
 */
public class HttpDnsCache {
    /**
     * Minimum gap between two network lookups for the same url.
     */
    private final static Long CACHE_TTL_MS = 30 * 1000L;

    private static class Holder {
        private final static HttpDnsCache INSTANCE = new HttpDnsCache();
    }

    private final Object lock = new Object();
    private final Map requestTimes = new LinkedHashMap();
    private final Map responses = new LinkedHashMap();

    private final Map failedUrls = new LinkedHashMap();

    private static void reportStart(boolean success, String url) {
        final Map properties = new HashMap();
        properties.put("success", success);
        properties.put("http_url", url);
        AnalyticsManager.getInstance().trackEvent("sdk_http_dns_start", properties, null);
    }

    private static void reportEnd(boolean success, String url, String result) {
        final Map properties = new HashMap();
        properties.put("success", success);
        properties.put("http_url", url);
        properties.put("http_result", result);
        AnalyticsManager.getInstance().trackEvent("sdk_http_dns_end", properties, null);
    }

    /**
     * True for 30 s after a lookup was started, whatever its outcome, so failed or empty lookups
     * are not retried in a burst.
     */
    private boolean isRecentlyRequested(String url) {
        synchronized(lock) {
            final Long time = (Long) requestTimes.get(url);
            return time != null && SystemClock.elapsedRealtime() - time < CACHE_TTL_MS;
        }
    }

    private void evict(String url) {
        requestTimes.remove(url);
        responses.remove(url);
    }

    public DnsResponse.Answer getValidAnswer(String url) {
        synchronized(lock) {
            final DnsResponse response = (DnsResponse) responses.get(url);
            // Only the response is dropped: the request time stays, so a lookup still pending or
            // just failed is not started again within 30 s.
            if (response == null || !response.isSuccess() || response.hasNoAnswers()) {
                responses.remove(url);
                return null;
            }
            // Only the first answer is checked. If it has expired, the whole entry is evicted even
            // when later answers are still live.
            final DnsResponse.Answer answer = (DnsResponse.Answer) response.getAnswers().get(0);
            if (answer == null || answer.getData() == null || answer.isExpired()) {
                evict(url);
                return null;
            }
            return answer;
        }
    }

    public String resolve(final String url) {
        // Hosts that fail the filter or are bypassed are never looked up through this cache.
        if (!DnsHostFilter.isResolvable(url) || DnsHostFilter.isBypassed(url)) {
            return null;
        }
        DnsResponse.Answer answer = getValidAnswer(url);

        if (answer == null || answer.isExpired()) {
            if (isRecentlyRequested(url)) {
                return null;
            }

            if (!NetworkMonitor.getInstance().isConnected()) {
                return null;
            }
            // The request time is stored before the call so that further resolves within 30 s do
            // not start duplicate lookups.
            synchronized(lock) {
                requestTimes.put(url, SystemClock.elapsedRealtime());
            }
            reportStart(true, url);
            GoogleDnsApi.resolveHost(url, new ResultCallback() {

                public void handleResponse(DnsResponse response) {
                    if (response != null && response.getAnswers() != null && !response.getAnswers().isEmpty()) {
                        // Responses without answers are not stored, so resolve keeps returning
                        // null until the 30 s gap has passed.
                        synchronized(lock) {
                            responses.put(url, response);
                        }
                    }
                    reportEnd(true, url, response == null ? null : response.getRawJson());
                }

                @Override
                public void onError(int code, String text) {
                    reportEnd(false, url, "[" + code + "]" + text);
                }

                @Override
                public void onSuccess(Object result) {
                    handleResponse((DnsResponse) result);
                }
            });

            // If the callback has not stored a response yet, this returns null and the answer is
            // picked up on a later call.
            answer = getValidAnswer(url);
        }
        return answer == null ? null : answer.getTrimmedData();
    }

    public static HttpDnsCache getInstance() {
        return Holder.INSTANCE;
    }
}
