// Stand-in for the host's module panel contract (titles, icons, quick links).
package com.uvc.module;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public interface PluggableModulePanelInterface {
    enum TitleAndIconType { TABVIEW, MEDIUM, SPCIALVIEW, DUALVIEW, MINIVIEW, LARGE }

    String getTitle(TitleAndIconType type);

    ImageIcon getModuleIcon(TitleAndIconType type);

    void setupQuickLinks(JPanel panel, int width);
}
