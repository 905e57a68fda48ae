/*
 * Hostname verifier for HTTPS connections that hands every check to the platform default verifier
 * of HttpsURLConnection and returns its verdict unchanged.
 */
package com.tallatix.android.common.account;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * https连接的hostName校验，交给系统默认的HostnameVerifier处理
 */
final class DelegatingHostnameVerifier implements HostnameVerifier {

    /** {@inheritDoc} */
    @Override
    public final boolean verify(String host, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}
