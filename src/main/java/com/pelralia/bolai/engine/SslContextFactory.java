/*
 * Builds a TLS SSLContext whose trust managers come only from the BKS keystore bundled as the raw
 * resource suplcerts, for the sockets that TcpClient opens.
 */
package com.pelralia.bolai.engine;

import android.util.Log;

import com.pelralia.bolai.MyApplication;
import com.pelralia.bolai.R;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SslContextFactory {

	MyApplication app = MyApplication.getInstance();
	SSLContext sslContext;

	public SSLContext createSslContext() {
		try {
			sslContext = SSLContext.getInstance("TLS");
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
			KeyStore trustStore = KeyStore.getInstance("BKS");
			InputStream is = app.getResources().openRawResource(R.raw.suplcerts);
			try {
				trustStore.load(is, "changeit".toCharArray());
			} finally {
				is.close();
			}
			tmf.init(trustStore);
			sslContext.init(null, tmf.getTrustManagers(), null);
		} catch (Exception ex) {
			Log.e("SslContextFactory", ex.getMessage());
		}
		return sslContext;
	}

}
