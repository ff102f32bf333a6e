// Stand-in for the host's platform helpers.
package com.uvc.utils;

public final class SystemUtils {

    public static boolean isMac() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }
}
