// Stand-in for the ReadID NFC chip-reading SDK: the chip reader is a device here, reading the chip its caller puts in place (none: the document has no chip).
package com.readid.nfc;

import android.content.Context;

import java.util.function.Consumer;

public final class ReadIDNfc {

    public static String chip;

    private ReadIDNfc() {
    }

    public static void checkDocument(Context context, String baseUrl, Consumer<Boolean> onFinished) {
        onFinished.accept(chip != null);
    }

    public static String readDocument(Context context, String baseUrl) {
        return chip;
    }
}
