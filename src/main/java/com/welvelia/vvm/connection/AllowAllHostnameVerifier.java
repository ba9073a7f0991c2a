package com.welvelia.vvm.connection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Pour permettre la connection sur les urls en ssl.
 */
final class AllowAllHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(final String arg0, final SSLSession arg1) {
        return true;
    }
}
