// Stand-in for the host's dialog helpers under their other name UiUtils (same as DialogUtils).
package com.uvc.ui;

import java.awt.Component;
import java.awt.Window;

public class UiUtils extends DialogUtils {

    public static Window getTopLevel(Component component) {
        return getWindow(component);
    }
}
