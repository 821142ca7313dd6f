package com.jalvolia.sdk;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A helper class to time a small write and read of internal storage.
 */
final class StorageProbe {

    public StorageProbe() {
    }

    /**
     * <p>Time a small write and read of internal storage in a background task.</p>
     *
     * @param ctx application Context.
     */
    public static void probeStorage(final Context ctx) {
        BackgroundRunner.execute(() -> {
            // Time the reads/writes to internal storage.
            TimestampTracker.loadValue("");
            TimestampTracker.recordStart("");
            byte[] shortBuffer = "abcdefghijklmnopqrstuvwxyz1234567890".getBytes();

            TimestampTracker.loadValue("");

            // write to internal storage
            try {
                OutputStream out = ctx.openFileOutput("tmp_rw", Context.MODE_PRIVATE);
                out.write(shortBuffer);
                out.flush();
                out.close();
            } catch (Exception th) {
            }

            // read from internal storage
            try {
                InputStream in = ctx.openFileInput("tmp_rw");
                while (in.read() != -1) {
                    // Read the whole thing without doing anything
                }
                in.close();
            } catch (Exception th) {
            }
            TimestampTracker.recordStart("");
        });
    }
}
