// Stand-in for the host's module contract (life cycle, preferences, printing).
package com.uvc.module;

import com.uvc.core.ApplicationInterface;
import com.uvc.services.UserPreferenceDataInterface;
import java.awt.event.ComponentListener;
import java.util.Properties;
import javax.swing.JPanel;

public interface PluggableModuleInterface {
    enum LayoutType { NORMAL, COMPACT }

    enum PreferencePanelType { NORMAL }

    void initialize();

    void cleanup();

    JPanel getPanel();

    ComponentListener getPanelListener();

    void updatePreferences();

    void setupTheme(Properties properties, boolean flag, boolean secondFlag);

    void screenLayoutChanged(LayoutType layoutType, boolean flag);

    PluggablePanelInterface[] getPreferencePanels(PreferencePanelType panelType);

    void saveUserProperties(UserPreferenceDataInterface.StoreType storeType);

    PluggablePanelInterface[] getPrintingPreferencePanels();

    ModuleActionComponentInterface getModuleActionComponentsInterface();

    void onWakeupFromSystray();

    void reconnectNotify();

    ApplicationInterface.ModuleType getModuleType();
}
