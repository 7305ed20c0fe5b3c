/*
 * Null-safe whitespace trimming of text.
 */
package com.jalralin.baseutils.utils;

public final class StringUtils {
    /**
     * Text with surrounding white space removed; null becomes "".
     */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }
}
