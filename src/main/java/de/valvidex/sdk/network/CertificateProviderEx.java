/*
 * Decides whether a server's X.509 chain passes the checks of an app-supplied CertificateProvider:
 * SHA-256 fingerprint pinning, a per-certificate verification callback, or both. The provider's
 * feature flags pick which checks run, and the chain is accepted if either enabled check passes.
 */
package de.valvidex.sdk.network;

import de.valvidex.sdk.CertificateProvider;
import de.valvidex.sdk.util.Util_Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

public class CertificateProviderEx {

    private static final String LOGTAG = "CertificateProviderEx";
    private final CertificateProvider provider;

    CertificateProviderEx(CertificateProvider provider) {
        this.provider = provider;
    }

    boolean validateServerCertificateChain(X509Certificate[] chain) {
        // With neither feature enabled the chain is rejected outright, so a provider must enable
        // at least one check for any connection to pass.
        if (!provider.featureServerCert() && !provider.featureFingerPrint()) {
            return false;
        }

        boolean fingerprintTrusted = false;
        if (provider.featureFingerPrint()) {
            byte[][] expectedFingerPrintByteStreams = provider.provideServerFingerPrintByteStreams();
            try {
                // One digest instance is reused; digest() resets it after each call, so each
                // certificate is hashed on its own.
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                for (Certificate certificate : chain) {
                    byte[] certificateFingerprint = digest.digest(certificate.getEncoded());
                    // Any certificate in the chain may match (leaf, intermediate or root), and the
                    // first match ends the loop.
                    if (isFingerprintTrusted(certificateFingerprint, expectedFingerPrintByteStreams)) {
                        fingerprintTrusted = true;
                        break;
                    }
                }
            } catch (CertificateEncodingException | NoSuchAlgorithmException e) {
                Util_Log.e(LOGTAG, "Cannot encode server certificate");
                return false;
            }
        }

        boolean serverCertificateVerified = false;
        if (provider.featureServerCert()) {
            // Every certificate is offered to the provider with no early exit, so one accepted
            // certificate is enough, but an encoding failure on any certificate still rejects.
            for (final Certificate cert : chain) {
                boolean serverVerificationResult = false;

                try {
                    serverVerificationResult = provider.verifyServerCertificate(cert.getEncoded());
                } catch (CertificateEncodingException e) {
                    Util_Log.e(LOGTAG, "Cannot encode server certificate");
                    return false;
                }

                if (serverVerificationResult) {
                    serverCertificateVerified = true;
                }
            }
        }

        return serverCertificateVerified || fingerprintTrusted;
    }

    /**
     * Linear search with byte-wise equality; an empty trusted list never matches.
     */
    private static boolean isFingerprintTrusted(byte[] fingerPrintToCheck, byte[][] trustedFingerPrints) {
        for (byte[] t : trustedFingerPrints) {
            if (Arrays.equals(fingerPrintToCheck, t)) {
                return true;
            }
        }
        return  false;
    }

}
