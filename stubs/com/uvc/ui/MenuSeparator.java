// Stand-in for the host's menu separator.
package com.uvc.ui;

import javax.swing.JPopupMenu;

public class MenuSeparator extends JPopupMenu.Separator {
}
