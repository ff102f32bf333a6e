// Stand-in for the host's menu item driven by an action.
package com.uvc.ui;

import javax.swing.Action;
import javax.swing.JMenuItem;
import com.uvc.ui.icons.IconLoader;

public class ActionMenuItem extends JMenuItem {
    protected ActionMenuItem() {
    }

    public ActionMenuItem(Action action) {
        super(action);
    }

    public ActionMenuItem(Action action, boolean withIcon) {
        super(action);
    }

    public void setIconKey(String name) {
        setIcon(IconLoader.getIcon(name));
    }
}
