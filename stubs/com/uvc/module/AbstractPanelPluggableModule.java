// Stand-in for the host's base of a module's main panel.
package com.uvc.module;

import com.uvc.core.RefreshScreenInterface;
import javax.swing.JPanel;

public abstract class AbstractPanelPluggableModule extends JPanel
        implements PluggableModuleInterface, PluggableModulePanelInterface, RefreshScreenInterface {
}
