/*
 * Wraps the platform's default X509 trust manager, so server certificate checks and the list of
 * accepted issuers come straight from the system's installed roots. It also keeps a reference to
 * the socket factory that created it.
 */
package com.pelralia.bolai.engine;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class SystemTrustManager implements X509TrustManager {

	final SystemTrustSocketFactory outerFactory;
	// The platform's default trust manager checks the server's certificate.
	private final X509TrustManager platformManager;
	
	SystemTrustManager(SystemTrustSocketFactory factory) throws GeneralSecurityException {
		outerFactory = factory;
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the platform's default trusted certificates; the
		// first manager it returns is cast to the X509 type.
		tmf.init((KeyStore) null);
		platformManager = (X509TrustManager) tmf.getTrustManagers()[0];
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) {

	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platformManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platformManager.getAcceptedIssuers();
	}
}
