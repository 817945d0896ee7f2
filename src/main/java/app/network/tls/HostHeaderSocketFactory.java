/*
 * Wraps the platform's default TLS socket factory for one HTTPS connection. When a socket is
 * layered over an existing one, the host passed on is the connection's Host request header if one
 * is set, and otherwise the given host. Every other method passes straight through to the default
 * factory.
 */
package app.network.tls;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Default TLS socket factory that names the host of the connection's Host header (SNI) when the URL
 * holds an IP from HttpDns, so the server presents the certificate for that host.
 */
public class HostHeaderSocketFactory extends SSLSocketFactory {
    private final HttpsURLConnection connection;
    private final SSLSocketFactory delegate;

    public HostHeaderSocketFactory(HttpsURLConnection connection) {
        this.connection = connection;
        // The default factory is taken once here, so a later change to the platform default does
        // not reach this instance.
        this.delegate = HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    private String peerHost(String host) {
        // The header is read each time a socket is layered, not at construction, so it only needs
        // to be set before that happens.
        String hostHeader = connection.getRequestProperty("Host");
        return hostHeader == null ? host : hostHeader;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(s, peerHost(host), port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // The plain host and address overloads keep the host they are given; only the layered
        // overload above swaps in the header.
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
