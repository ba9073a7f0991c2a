package com.welvelia.vvm.connection;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Classe interne pour autorisé tous les certificats (même ceux non valident).
 */
final class TrustAllCertificatesManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(final X509Certificate[] arg0, final String arg1) {
        // bypass validation
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] arg0, final String arg1) {
        // bypass validation
    }
	
    @Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
