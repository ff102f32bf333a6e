// Stand-in for the host's window placement: sized to its content if still empty, centred on its owner.
package com.uvc.ui;

import java.awt.Window;

public class WindowUtils {

    public static void position(Window window, boolean pack, boolean center) {
        if (window.getWidth() == 0) window.pack();
        window.setLocationRelativeTo(window.getOwner());
    }

    public static void positionWindow(Window window, boolean pack, boolean center) {
        position(window, pack, center);
    }
}
