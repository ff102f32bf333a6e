// Stand-in for the host's number helpers.
package com.uvc.utils;

public final class NumberUtils {

    /** The int in text (trimmed), or defaultValue when it is null or not a number. */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) return defaultValue;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
