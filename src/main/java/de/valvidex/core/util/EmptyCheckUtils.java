/*
 * Null, empty and blank checks for strings, collections and character sequences. The negated forms
 * are built on the positive ones, so each rule is defined once.
 */
package de.valvidex.core.util;

import java.util.Collection;
import java.util.List;

public class EmptyCheckUtils {
    public static <T> boolean isNull(T value) {
        return value == null;
    }

    public static <T> boolean isNotNull(T value) {
        return !isNull(value);
    }

    public static boolean isNullOrEmpty(String value) {
        return isNull(value) || value.isEmpty();
    }

    public static <T> boolean isNullOrEmpty(Collection<T> value) {
        return isNull(value) || value.isEmpty();
    }

    /**
     * Blank means null, zero length, or only characters that Character.isWhitespace accepts. For
     * example, " \t" is blank and " a " is not.
     */
    public static boolean isBlank(CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    /**
     * Returns 0 for a null list instead of throwing, and 0 for an empty one.
     */
    public static <T> int sizeOrZero(List<T> value) {
        return isNullOrEmpty(value) ? 0 : value.size();
    }
}
