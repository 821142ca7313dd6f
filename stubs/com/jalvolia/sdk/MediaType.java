// Stand-in for the vendor face-liveness SDK's internal class MediaType (its repackaged OkHttp media type): the text and its charset parameter.
package com.jalvolia.sdk;

import java.nio.charset.Charset;
import java.util.Locale;

final class MediaType {

    private final String text;
    private final String charset;

    private MediaType(String text, String charset) {
        this.text = text;
        this.charset = charset;
    }

    static MediaType parse(String text) {
        String charset = null;
        for (String part : text.split(";")) {
            String parameter = part.trim();
            if (parameter.toLowerCase(Locale.US).startsWith("charset=")) {
                charset = parameter.substring("charset=".length()).replace("\"", "");
            }
        }
        return new MediaType(text, charset);
    }

    Charset charset() {
        return charset == null ? null : Charset.forName(charset);
    }

    @Override
    public String toString() {
        return text;
    }
}
