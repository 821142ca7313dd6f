package com.jalvolia.sdk;

/**
 * <p>A helper class to handle modular arithmetic.</p>
 */
public final class ModularArithmetic {
    /**
     * <p>Wrap arithmetic operation.</p>
     *
     * @param value value.
     * @param inc increment.
     * @param move amount to subtract.
     * @param size size to wrap accordingly.
     * @return the wrapped value.
     */
    public static int wrapIndex(int value, int inc, int move, int size) {
        return (value + inc - move) % (size);
    }
}
