package app.network;

import n2.DomainConfigLoader;

/**
 * Counts requests that failed while online; every third one re-probes the domain list so the
 * next requests may move to a domain that answers.
 */
public class NetworkFallback {
    private static final int MAX_FAILURES = 3;
    private static int failures = 0;

    public static synchronized void onRequestFailed() {
        failures++;
        if (failures >= MAX_FAILURES) {
            failures = 0;
            DomainConfigLoader.refreshDomainConfig();
        }
    }
}
