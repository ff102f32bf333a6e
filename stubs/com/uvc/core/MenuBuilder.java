// Stand-in for the host's menu builder (the shared Help menu of module windows).
package com.uvc.core;

import com.uvc.utils.LocaleUtils;
import javax.swing.JMenu;

public class MenuBuilder {
    public JMenu getHelpMenu() {
        return new JMenu(LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Help"));
    }
}
