// Stand-in for the host's radio menu item driven by an action.
package com.uvc.ui;

import javax.swing.Action;
import javax.swing.JRadioButtonMenuItem;

public class RadioMenuItem extends JRadioButtonMenuItem {
    public RadioMenuItem(Action action) {
        super(action);
    }
}
