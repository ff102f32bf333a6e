// Stand-in for the host's pluggable panel (preference, print and detail pages shown in host dialogs/windows).
package com.uvc.module;

import java.awt.Component;
import java.awt.Window;
import javax.swing.ImageIcon;

public interface PluggablePanelInterface {
    enum IconType { SMALL, LARGE }

    void initialize(Window parent, Object owner);

    Component getPanel();

    boolean doOk(boolean confirmed);

    String getTitle();

    ImageIcon getIcon(IconType type);
}
