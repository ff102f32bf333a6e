// Stand-in for the host's radio menu item under its other name SelectableMenuItem.
package com.uvc.ui;

import javax.swing.Action;

public class SelectableMenuItem extends RadioMenuItem {
    public SelectableMenuItem(Action action) {
        super(action);
    }
}
