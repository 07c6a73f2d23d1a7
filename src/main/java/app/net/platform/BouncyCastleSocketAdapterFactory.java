/*
 * Factory that accepts a socket only when A7.d_2.a() returns true and the socket is a Bouncy
 * Castle BCSSLSocket, and that then yields a BouncyCastleSocketAdapter.
 */
package app.net.platform;

import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLSocket;

public final class BouncyCastleSocketAdapterFactory implements SocketAdapterFactory {
    @Override
    public final boolean isSupported(SSLSocket sslSocket) {
        boolean loaded = A7.e_2.d;
        return A7.d_2.a() && (sslSocket instanceof BCSSLSocket);
    }

    @Override
    public final SocketAdapter newSocketAdapter(SSLSocket sslSocket) {
        // Creates a new adapter on each call.
        return new BouncyCastleSocketAdapter();
    }
}
