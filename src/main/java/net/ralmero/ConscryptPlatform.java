/*
 * Supplies OkHttp with TLS sockets backed by Conscrypt when the library is present and reports
 * itself available. buildIfAvailable is the only way to get an instance. getSSLContext then
 * creates contexts from a Conscrypt provider, and the configure and getSelectedProtocol overrides
 * act on Conscrypt sockets directly while handing any other socket to the base Platform.
 */
package net.ralmero;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.List;

import javax.annotation.Nullable;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.conscrypt.Conscrypt;

import okhttp3.Protocol;
import okhttp3.internal.platform.Platform;

/**
 * Platform using Conscrypt if available
 */
public class ConscryptPlatform extends Platform {

    /**
     * Returns null, not an exception, when the Conscrypt class cannot be loaded or Conscrypt
     * reports itself unavailable, so callers must check for null.
     */
    public static ConscryptPlatform buildIfAvailable() {
        try {
            Class.forName("org.conscrypt.Conscrypt");
            if (!Conscrypt.isAvailable()) {
                return null;
            }
            return new ConscryptPlatform();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private ConscryptPlatform() {
    }

    /**
     * Builds a new provider on every call, with Conscrypt's own trust manager included.
     */
    private Provider createProvider() {
        return Conscrypt.newProviderBuilder()
                .provideTrustManager()
                .build();
    }

    @Override
    public void configureSslSocketFactory(final SSLSocketFactory socketFactory) {
        if (Conscrypt.isConscrypt(socketFactory)) {
            Conscrypt.setUseEngineSocket(socketFactory, true);
        }
    }

    @Override
    public void configureTlsExtensions(final SSLSocket sslSocket, final String hostname, final List<Protocol> protocols) throws IOException {
        if (Conscrypt.isConscrypt(sslSocket)) {
            // With a null hostname, SNI and session tickets are skipped, but the ALPN list below
            // is still set.
            if (hostname != null) {
                // Enable SNI and session tickets.
                Conscrypt.setUseSessionTickets(sslSocket, true);
                Conscrypt.setHostname(sslSocket, hostname);
            }
            Conscrypt.setApplicationProtocols(sslSocket, Platform.alpnProtocolNames(protocols).toArray(new String[0]));
        } else {
            super.configureTlsExtensions(sslSocket, hostname, protocols);
        }
    }

    @Override
    public SSLContext getSSLContext() {
        try {
            // Asks for a TLSv1.3 context first; if the provider rejects that name, it falls back
            // to plain TLS, and only a second failure ends in IllegalStateException.
            return SSLContext.getInstance("TLSv1.3", createProvider());
        } catch (NoSuchAlgorithmException e) {
            try {
                return SSLContext.getInstance("TLS", createProvider());
            } catch (NoSuchAlgorithmException e2) {
                throw new IllegalStateException("No TLS provider", e);
            }
        }
    }

    @Nullable
    @Override
    public String getSelectedProtocol(final SSLSocket sslSocket) {
        if (Conscrypt.isConscrypt(sslSocket)) {
            return Conscrypt.getApplicationProtocol(sslSocket);
        } else {
            return super.getSelectedProtocol(sslSocket);
        }
    }
}
