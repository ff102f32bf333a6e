// Stand-in for the host's themed popup menu.
package com.uvc.ui;

import javax.swing.JPopupMenu;

public class ThemedPopupMenu extends JPopupMenu {
}
