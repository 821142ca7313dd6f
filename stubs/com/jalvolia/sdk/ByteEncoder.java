// Stand-in for the vendor face-liveness SDK's internal class ByteEncoder: URL-safe Base64 and SHA-256 digests.
package com.jalvolia.sdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

final class ByteEncoder {

    private ByteEncoder() {
    }

    static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    static byte[] encodeToBytes(String text) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    static String encodeToString(String text) throws NoSuchAlgorithmException {
        return encode(encodeToBytes(text));
    }
}
