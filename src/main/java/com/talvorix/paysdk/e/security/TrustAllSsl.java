/*
 * Supplies the HTTPS hostname verifier and socket factory: the verifier passes each check to
 * HttpsURLConnection's default verifier, and the factory is the JVM-wide default SSLSocketFactory.
 */
package com.talvorix.paysdk.e.security;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class TrustAllSsl {
    private static final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String host, SSLSession session) {
            // Looked up on each call, so a later default change applies here.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
        }
    };

    public static HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public static SSLSocketFactory createTrustAllSocketFactory() {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

}
