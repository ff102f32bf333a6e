// Stand-in for the host's check box menu item driven by an action.
package com.uvc.ui;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

public class CheckMenuItem extends JCheckBoxMenuItem {
    public CheckMenuItem(Action action) {
        super(action);
    }
}
