// Stand-in for the host's Swing helpers.
package com.uvc.ui;

import java.awt.Component;
import java.awt.Point;
import javax.swing.JPopupMenu;

public class SwingHelper {

    public static void showPopup(JPopupMenu menu, Component component, Point point) {
        menu.show(component, point.x, point.y);
    }

    /** Large toolbar icons are a host display setting; the stand-in host uses the normal size. */
    public static boolean isLargeIcons() {
        return false;
    }
}
