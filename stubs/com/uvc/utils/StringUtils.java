// Stand-in for the host's string helpers.
package com.uvc.utils;

import java.util.ArrayList;
import java.util.List;

public final class StringUtils {

    /** Splits on the separator, keeping empty parts; null gives an empty array. */
    public static String[] split(String text, char separator) {
        if (text == null) return new String[0];
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == separator) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }
}
