// Stand-in for the vendor face-liveness SDK's internal class SecureFileStore: a file XOR-ed with a repeating key.
package com.jalvolia.sdk;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class SecureFileStore {

    private SecureFileStore() {
    }

    static byte[] readDecrypted(File file, byte[] key) throws IOException {
        if (!file.exists()) {
            throw new java.io.FileNotFoundException(file.getPath());
        }
        return xor(Files.readAllBytes(file.toPath()), key);
    }

    static void writeEncrypted(File file, byte[] key, byte[] data) throws IOException {
        Files.write(file.toPath(), xor(data, key));
    }

    private static byte[] xor(byte[] data, byte[] key) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return result;
    }
}
