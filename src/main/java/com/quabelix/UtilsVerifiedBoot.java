/*
 * Reads the device's verified-boot state from Android key attestation. It generates a keystore EC
 * key with an attestation challenge and takes that key's own certificate. It then decodes the
 * attestation extension with BouncyCastle, searches it recursively for the root-of-trust entry and
 * maps its boot-state number to a label. A failure along the way yields "Unknown".
 */
package com.quabelix;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.util.ASN1Dump;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class UtilsVerifiedBoot {

    /**
     * Each call generates a fresh key pair under the alias attestation_key before reading its
     * certificate back.
     */
    public static String generateKeyAndGetVerifiedBootState() {
        try {
            // Đăng ký BouncyCastle provider
            Security.addProvider(new BouncyCastleProvider());

            // Tạo challenge cố định
            byte[] challenge = "challenge".getBytes();

            // Tạo KeyPairGenerator cho Android KeyStore
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");

            // Cấu hình và khởi tạo KeyPairGenerator với challenge
            keyGen.initialize(new KeyGenParameterSpec.Builder(
                    "attestation_key",
                    KeyProperties.PURPOSE_SIGN)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setAttestationChallenge(challenge)
                    .build());

            // Tạo keypair
            keyGen.generateKeyPair();

            // Load keystore và lấy certificate chain
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore takes no input stream, so it is loaded with null.
            keyStore.load(null);
            // Index 0 is the certificate of the generated key itself, the one carrying the
            // attestation extension. A missing chain ends in the catch block.
            X509Certificate certificate = (X509Certificate) keyStore.getCertificateChain("attestation_key")[0];

            // Lấy extension value cho Key Description
            byte[] extensionValue = certificate.getExtensionValue("1.3.6.1.4.1.11129.2.1.17");
            // This is the result when the keystore's certificate has no attestation data.
            if (extensionValue == null) {
                return "Unknown";
            }

            // Parse extension value thành ASN1Sequence
            ASN1Sequence seq = (ASN1Sequence) ASN1Primitive.fromByteArray(
                    ((ASN1OctetString) ASN1Primitive.fromByteArray(extensionValue)).getOctets());

            // Tìm RootOfTrust trong seq với tag ID 704
            List<ASN1Encodable> rootOfTrust = findTag(seq, 704);
            // getExtensionValue returns an OCTET STRING that wraps the DER key description, hence
            // the two parses above. An empty list means no tagged field 704 was found at any
            // depth.
            if (rootOfTrust.isEmpty()) {
                return "Unknown";
            }

            // Lấy RootOfTrust từ seq
            ASN1Encodable rootOfTrustEncodable = rootOfTrust.get(0);
            // If the tag occurs more than once, only the first match in walk's depth-first order
            // is used.
            Log.d("UtilsVerifiedBoot", "Found RootOfTrust: " + ASN1Dump.dumpAsString(rootOfTrustEncodable, true));

            // Chuyển RootOfTrust thành ASN1Sequence
            ASN1Sequence rootOfTrustSeq = (ASN1Sequence) rootOfTrustEncodable.toASN1Primitive();
            // Lấy verifiedBootState từ rootOfTrustSeq
            int verifiedBootState = ASN1Enumerated.getInstance(rootOfTrustSeq.getObjectAt(2)).getValue().intValue();

            // The boot state is the third element of the root-of-trust sequence, read as an
            // ENUMERATED.
            Log.d("UtilsVerifiedBoot", "Found verifiedBootState: " + verifiedBootState);
            // Kiểm tra trạng thái verifiedBootState và trả về chuỗi tương ứng
            if (verifiedBootState == 0) {
                // Values 0 to 3 map in order to the four labels; any other number falls through to
                // Unknown.
                return "Verified";
            } else if (verifiedBootState == 1) {
                return "SelfSigned";
            } else if (verifiedBootState == 2) {
                return "Unverified";
            } else if (verifiedBootState == 3) {
                return "Failed";
            } else {
                return "Unknown";
            }
        } catch (Exception e) {
            // Keystore errors and cast failures from unexpected ASN.1 shapes all end here, so the
            // caller receives a label rather than an exception.
            Log.e("UtilsVerifiedBoot", "RootOfTrust not found with Exception: " + e);
            return "Unknown";
        }
    }

    // Hàm tìm kiếm tag trong ASN1Encodable
    private static List<ASN1Encodable> findTag(ASN1Encodable seq, int tag) {
        // Every match is collected into a fresh list, not just the first.
        List<ASN1Encodable> tags = new ArrayList<>();
        walk(seq, tag, tags);
        return tags;
    }

    // Hàm duyệt qua ASN1Encodable để tìm tag
    private static void walk(ASN1Encodable encodable, int tag, List<ASN1Encodable> tags) {
        // Matching is by tag number alone, whatever the tag class. A matching object's content is
        // recorded and still searched, so nested matches are found too.
        if (encodable instanceof ASN1TaggedObject) {
            ASN1TaggedObject taggedObject = (ASN1TaggedObject) encodable;
            int t = taggedObject.getTagNo();
            ASN1Primitive primitive = taggedObject.getObject();

            if (t == tag) {
                tags.add(primitive);
            }
            walk(primitive, tag, tags);
        } else if (encodable instanceof ASN1Sequence) {
            // Sequences and sets are searched child by child in encoding order; any other
            // primitive ends the recursion.
            for (ASN1Encodable child : (ASN1Sequence) encodable) {
                walk(child, tag, tags);
            }
        } else if (encodable instanceof ASN1Set) {
            for (ASN1Encodable child : (ASN1Set) encodable) {
                walk(child, tag, tags);
            }
        }
    }
}
