/*
 * Factory that accepts a socket only when A7.f_2.b() returns true and Conscrypt recognizes the
 * socket as its own, and that then yields a ConscryptSocketAdapter.
 */
package app.net.platform;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

public final class ConscryptSocketAdapterFactory implements SocketAdapterFactory {
    @Override
    public final boolean isSupported(SSLSocket sslSocket) {
        boolean loaded = A7.h_2.d;
        return A7.f_2.b() && Conscrypt.isConscrypt(sslSocket);
    }

    @Override
    public final SocketAdapter newSocketAdapter(SSLSocket sslSocket) {
        return new ConscryptSocketAdapter();
    }
}
