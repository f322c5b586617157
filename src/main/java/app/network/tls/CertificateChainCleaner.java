/*
 * Wraps the chain cleaner that OkHttp's current platform builds for a trust manager; the wrapper's
 * clean call forwards the chain and host name unchanged and lets any SSLPeerUnverifiedException
 * pass through.
 */
package app.network.tls;

import okhttp3.internal.platform.Platform;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

/**
 * Cleans up a peer certificate chain for a host name.
 */
public abstract class CertificateChainCleaner {
	/**
	 * The platform cleaner is built once per create call, and the returned instance captures it.
	 */
	public static CertificateChainCleaner create(X509TrustManager stackTrustManager) {
		okhttp3.internal.tls.CertificateChainCleaner cleaner = Platform.get().buildCertificateChainCleaner(stackTrustManager);
		return new CertificateChainCleaner() {
			@Override
			public List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
				return cleaner.clean(chain, hostname);
			}
		};
	}

	public abstract List<Certificate> clean(List<Certificate> chain, String hostname)
			throws SSLPeerUnverifiedException;
}
