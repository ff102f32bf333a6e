// Stand-in for the host's localisation helpers (bundles as resources; a missing bundle or key gives the key).
package com.uvc.utils;

import java.text.DateFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class LocaleUtils {
    private static final String DEFAULT_BUNDLE = "Resources/LocaleInfo";
    private static int datePrecision = DateFormat.SHORT;

    public static String getString(String bundle, String key) {
        if (bundle == null) return key;
        try {
            return ResourceBundle.getBundle(bundle).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public static String getString(String key) {
        return getString(DEFAULT_BUNDLE, key);
    }

    /** The mnemonic stored under key + suffix in the host bundle, or 0. */
    public static int getMnemonic(String key, String suffix) {
        String text = getString("Resources/MainPackage/LocaleInfo", key + suffix);
        return text.equals(key + suffix) || text.isEmpty() ? 0 : Character.toUpperCase(text.charAt(0));
    }

    /** A date format of the given DateFormat style. */
    public static DateFormat getDateFormat(int style) {
        return DateFormat.getDateInstance(style);
    }

    /** A date format of the style last set with setDatePrecision. */
    public static DateFormat getDateFormat() {
        return DateFormat.getDateInstance(datePrecision);
    }

    public static void setDatePrecision(int style) {
        datePrecision = style;
    }
}
