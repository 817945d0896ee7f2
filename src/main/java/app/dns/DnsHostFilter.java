package app.dns;

import android.text.TextUtils;

/**
 * Which hosts HttpDnsCache may look up through dns.google.
 */
class DnsHostFilter {

    /**
     * A host name; an empty value or an IP literal needs no lookup.
     */
    static boolean isResolvable(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return !host.matches("\\d{1,3}(\\.\\d{1,3}){3}") && !host.contains(":");
    }

    /**
     * The resolver's own host and local names are never looked up through it.
     */
    static boolean isBypassed(String host) {
        return "dns.google".equalsIgnoreCase(host) || "localhost".equalsIgnoreCase(host);
    }
}
