/*
 * Supplies TLS helpers for HTTPS connections: a socket factory from an SSLContext initialised with
 * the platform's default trust managers, and a hostname verifier that delegates to the platform
 * default. Setup failures are wrapped in RuntimeException, so callers see an unchecked exception
 * instead of a checked one.
 */
package net.selladex;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class TrustAllSsl {

    public static HostnameVerifier trustAllHostnameVerifier(){
        return new TrustAllHostnameVerifier();
    }

    public static SSLSocketFactory createTrustAllSocketFactory() {
        try {
            SSLContext instance = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered; trust decisions come from
            // createTrustManagers.
            instance.init(null, createTrustManagers(), new SecureRandom());
            return instance.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Trust managers backed by the platform's default trust store.
    public static TrustManager[] createTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static class TrustAllHostnameVerifier implements HostnameVerifier {

        /**
         * Read once when the class loads, so a default verifier set later on HttpsURLConnection is
         * not picked up.
         */
        private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return PLATFORM_VERIFIER.verify(hostname, session);
        }
    }

}
