// Stand-in for the vendor face-liveness SDK's internal class CipherUtil: the base of its ciphers (random IV, final cipher step).
package com.jalvolia.sdk;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;

abstract class CipherUtil {

    abstract byte[] encrypt(byte[] plain);

    abstract byte[] decrypt(byte[] data) throws Exception;

    static byte[] getIv() {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        return iv;
    }

    static byte[] finishEncryption(Cipher cipher, byte[] plain) throws GeneralSecurityException {
        return cipher.doFinal(plain);
    }

    static byte[] finishDecryption(Cipher cipher, byte[] data) throws GeneralSecurityException {
        return cipher.doFinal(data);
    }
}
