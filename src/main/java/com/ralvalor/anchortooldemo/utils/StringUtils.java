/*
 * A null-safe blank test: trim() drops leading and trailing whitespace, so "  " counts as blank
 * and " a " does not.
 */
package com.ralvalor.anchortooldemo.utils;

public class StringUtils {

    /** null、空串或只有空白时为 true。 */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
