/*
 * An Apache HttpClient SSL socket factory whose sockets come from its own TLS context, built on
 * the platform's default trust managers rather than on the trust store passed to the parent.
 */
package com.pelralia.bolai.engine;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SystemTrustSocketFactory extends SSLSocketFactory {
	
	/**
	 * Field initializers run after super returns, so this context already exists when the
	 * constructor body initializes it.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public SystemTrustSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		
		// 使用系统默认的TM实例
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);
		TrustManager[] managers = tmf.getTrustManagers();

		// No key managers and the default random source are passed, so the client presents no
		// certificate.
		sslContext.init(null, managers, null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}
	
}
