/*
 * Contract an adapter meets for one TLS library's sockets: telling whether it handles a socket,
 * configuring TLS with a host name and protocol list, and reading the selected protocol.
 */
package app.net.platform;

import java.util.List;

import javax.net.ssl.SSLSocket;

public interface SocketAdapter {
    String getSelectedProtocol(SSLSocket sslSocket);

    boolean matchesSocket(SSLSocket sslSocket);

    void configureTls(SSLSocket sslSocket, String hostName, List protocols);

    boolean supportsTls();
}
