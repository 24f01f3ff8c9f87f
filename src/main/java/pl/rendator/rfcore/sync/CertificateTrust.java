/*
 * Builds one TLS context whose server check accepts a chain if either a key store holding only the
 * X.509 certificate read from the stream, or the platform's default trust store, accepts it. It
 * then installs that context's socket factory as the HttpsURLConnection default. trust must run
 * before the connections it should cover are created, since they take the default when they are
 * made.
 */
package pl.rendator.rfcore.sync;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the backend's own certificate authority: the X.509 certificate read from the stream
 * (assets/apache.crt) is trusted beside the platform's authorities by every HttpsURLConnection,
 * which Parse's client uses.
 */
public class CertificateTrust {

    public static void trust(InputStream caInput) throws IOException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A key store must be loaded before entries can be set; loading from null makes it
            // empty, so the read certificate is its only anchor.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", java.security.cert.CertificateFactory
                    .getInstance("X.509").generateCertificate(caInput));
            final X509TrustManager own = trustManager(keyStore);
            // With a null key store the factory falls back to the platform's default anchors.
            final X509TrustManager platform = trustManager(null);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                    platform.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType)
                        throws CertificateException {
                    try {
                        // The own store is tried first; if it rejects the chain the platform
                        // decides, and the platform's exception is the one that surfaces when both
                        // reject it.
                        own.checkServerTrusted(chain, authType);
                    } catch (CertificateException e) {
                        platform.checkServerTrusted(chain, authType);
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    // Only the platform's issuers are reported, so the added certificate is not
                    // listed here though it is accepted above.
                    return platform.getAcceptedIssuers();
                }
            }}, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IOException("Certificate not trusted", e);
        } finally {
            // The stream is closed whether or not trust succeeds, so each call needs a fresh
            // stream.
            caInput.close();
        }
    }

    private static X509TrustManager trustManager(KeyStore keyStore) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        // Takes the first manager the factory returns and casts it, relying on the default
        // algorithm yielding an X.509 manager first.
        return (X509TrustManager) factory.getTrustManagers()[0];
    }
}
