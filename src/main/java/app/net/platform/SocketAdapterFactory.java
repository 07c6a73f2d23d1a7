/*
 * Decides per socket whether its adapter applies, and creates that adapter.
 */
package app.net.platform;

import javax.net.ssl.SSLSocket;

public interface SocketAdapterFactory {
    boolean isSupported(SSLSocket sslSocket);

    SocketAdapter newSocketAdapter(SSLSocket sslSocket);
}
