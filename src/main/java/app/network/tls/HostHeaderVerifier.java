/*
 * Checks the TLS certificate against the connection's Host request header, falling back to the URL
 * host when no header is set, so the default verifier sees the intended name even when the URL
 * holds another address.
 */
package app.network.tls;

import java.net.HttpURLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 使用 Host 请求头中的主机名进行 SSL 主机名验证，未设置时使用 URL 中的主机名。
 */
public class HostHeaderVerifier implements HostnameVerifier {
    private final HttpURLConnection connection;

    public HostHeaderVerifier(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // The hostname argument from the handshake is ignored; only the header or URL host is
        // checked.
        String hostHeader = connection.getRequestProperty("Host");
        if (hostHeader == null) {
            hostHeader = connection.getURL().getHost();
        }
        // 使用默认的主机名验证器，但用 Host 头中的主机名替换
        HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        return defaultVerifier.verify(hostHeader, session);
    }
}
