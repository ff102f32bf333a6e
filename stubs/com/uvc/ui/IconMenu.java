// Stand-in for the host's menu.
package com.uvc.ui;

import javax.swing.JMenu;

public class IconMenu extends JMenu {
    public IconMenu() {
    }
}
