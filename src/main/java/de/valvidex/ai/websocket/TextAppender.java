/*
 * Appends an argument, a separator character and a text to a builder.
 */
package de.valvidex.ai.websocket;

public final class TextAppender {

    /**
     * Returns the same builder it was given, so calls can be chained.
     */
    public static StringBuilder appendSeparated(final StringBuilder builder, final String argument, final char separator, final String text) {
        return builder.append(argument).append(separator).append(text);
    }
}
