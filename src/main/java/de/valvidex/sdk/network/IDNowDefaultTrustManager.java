/*
 * Wraps the platform's default X509 trust manager so a server chain first passes normal system
 * validation and then, when Config.CERTIFICATE_PROVIDER is set, the provider's checks through
 * CertificateProviderEx. Client checks and accepted issuers go straight to the system manager. The
 * host-aware checkServerTrusted uses the Android extensions to validate against a host name and
 * hands the provider the chain the system built rather than the one the server sent.
 */
package de.valvidex.sdk.network;

import android.net.http.X509TrustManagerExtensions;

import de.valvidex.sdk.CertificateProvider;
import de.valvidex.sdk.Config;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class IDNowDefaultTrustManager implements X509TrustManager {

    private final X509TrustManager systemTrustManager;
    private final X509TrustManagerExtensions systemTrustManagerExt;

    /**
     * Throws GeneralSecurityException if the default TrustManagerFactory cannot be obtained or
     * initialised.
     */
    public IDNowDefaultTrustManager() throws GeneralSecurityException {
        this.systemTrustManager = createSystemTrustManager();
        this.systemTrustManagerExt = new X509TrustManagerExtensions(systemTrustManager);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The system validation always runs; a certificate provider adds its checks on top
        systemTrustManager.checkServerTrusted(chain, authType);
        checkProviderCertificates(chain);
    }

    /**
     * System exceptions propagate before the provider runs, so the provider only ever sees a chain
     * the system already accepted.
     */
    public List<X509Certificate> checkServerTrusted(X509Certificate[] chain, String authType, String host) throws CertificateException {
        List<X509Certificate> validatedChain = systemTrustManagerExt.checkServerTrusted(chain, authType, host);
        checkProviderCertificates(validatedChain.toArray(new X509Certificate[0]));
        return validatedChain;
    }

    private static void checkProviderCertificates(X509Certificate[] chain) throws CertificateException {
        // Read on every handshake, so setting or clearing the provider in Config takes effect
        // without a new trust manager; null means system validation alone decides.
        CertificateProvider providerInterface = Config.CERTIFICATE_PROVIDER;
        if (providerInterface == null) {
            return;
        }

        // A fresh wrapper per check; it holds nothing but the provider, so no state carries over
        // between handshakes.
        CertificateProviderEx provider = new CertificateProviderEx(providerInterface);
        if (!provider.validateServerCertificateChain(chain)) {
            throw new CertificateException("Server certificate invalid");
        }
    }

    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }

    private static boolean isFingerprintTrusted(byte[] fingerPrintToCheck, byte[][] trustedFingerPrints) {
        for (byte[] t : trustedFingerPrints) {
            if (Arrays.equals(fingerPrintToCheck, t)) {
                return true;
            }
        }

        return false;
    }

    private static X509TrustManager createSystemTrustManager() throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null keystore makes the factory use the platform's default trusted CA store.
        tmf.init((KeyStore) null);
        // Only the first manager the factory returns is used; the cast throws if it is not an
        // X509TrustManager.
        return (X509TrustManager) tmf.getTrustManagers()[0];
    }

}
