// Stand-in for the ReadID NFC chip-reading SDK: no chip reader is had here, so a document check ends at once.
package com.readid.nfc;

import android.content.Context;

public final class ReadIDNfc {

    private ReadIDNfc() {
    }

    public static void checkDocument(Context context, String baseUrl, Runnable onFinished) {
        onFinished.run();
    }
}
