// Stand-in for the host's resource access (one class for the locale., resources. and shared. names and LocaleRes):
// bundles are resources; a missing bundle or key gives the key back.
package locale;

import com.uvc.utils.LocaleUtils;
import java.util.Collections;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class LocaleResources {
    private static final String DEFAULT_BUNDLE = "Resources/LocaleInfo";

    /** The bundle; a key it lacks is answered with the key itself. */
    public static ResourceBundle getBundle(String name) {
        ResourceBundle found;
        try {
            found = ResourceBundle.getBundle(name);
        } catch (MissingResourceException e) {
            found = null;
        }
        final ResourceBundle base = found;
        return new ResourceBundle() {
            @Override
            protected Object handleGetObject(String key) {
                return base != null && base.containsKey(key) ? base.getObject(key) : key;
            }

            @Override
            public Enumeration<String> getKeys() {
                return base != null ? base.getKeys() : Collections.emptyEnumeration();
            }
        };
    }

    /** The entries of a string array: the value of key name in the default bundle, split on '|'. */
    public static String[] getStringArray(String name) {
        return LocaleUtils.getString(DEFAULT_BUNDLE, name).split("\\|");
    }
}
