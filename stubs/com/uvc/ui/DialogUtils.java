// Stand-in for the host's dialog helpers: the window of a component and a modal message box.
package com.uvc.ui;

import java.awt.Component;
import java.awt.Window;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DialogUtils {

    public static Window getWindow(Component component) {
        return component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
    }

    /** Shows the message as an error message (type 0, the only type the module passes). */
    public static void showMessage(Component parent, String message, String title, int type, boolean modal) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }
}
