// Stand-in for the host application object handed to the module (services, module registry, refresh broadcast).
package com.uvc;

import com.uvc.core.AbstractApplication;
import com.uvc.core.ApplicationInterface;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.module.ModuleActionComponentLinkInterface;
import com.uvc.module.ModuleItemHandlerInterface;
import com.uvc.module.PluggableModuleInterface;
import java.util.HashMap;
import java.util.Map;
import javax.swing.SwingUtilities;
import pool.client.GlobalPool;

public class UVCApplication extends AbstractApplication {
    private final Map<Integer, ModuleItemHandlerInterface> itemHandlers = new HashMap<>();

    /** Opens the database stand-in (system properties project.data.dir and project.user). */
    public UVCApplication() {
        this(GlobalPool.open());
    }

    public UVCApplication(GlobalPool globalPool) {
        super(globalPool);
    }

    /** Registers a module's UI link items for the windows of the given modules; the stand-in host has no such windows. */
    public void registerModuleUILinkListener(ModuleActionComponentLinkInterface listener,
                                             ApplicationInterface.ModuleType owner, ApplicationInterface.ModuleType target) {
    }

    /** Registers the handler other modules use for items of the given module (5 = project). */
    public void addModuleItemHandler(ModuleItemHandlerInterface handler, int module) {
        itemHandlers.put(module, handler);
    }

    /** Delivers a refresh to the given screen on the Swing thread (no other client runs here). */
    public void broadcastRefresh(int module, int messageType, int userCode, RefreshScreenInterface screen,
                                 RefreshScreenInterface.RefreshType refreshType, Object object) {
        if (screen != null) SwingUtilities.invokeLater(() -> screen.refreshScreen(refreshType, object));
    }

    /** Stores the user preferences after the preference dialog and lets the registered modules apply them. */
    public void applyPreferences() {
        userPreferences.save();
        for (ModuleItemHandlerInterface handler : itemHandlers.values()) {
            if (handler instanceof PluggableModuleInterface) ((PluggableModuleInterface) handler).updatePreferences();
        }
    }

    /** The host's desktop helpers (active frame, glass pane parent). */
    public com.uvc.ui.DesktopExtensions getDesktopExtensions() {
        return new com.uvc.ui.DesktopExtensions();
    }

    /** Opens a window showing the detail panel; the tracker lists it while it is open. */
    public void showWindowDetailPanel(java.awt.Frame owner, com.uvc.module.AbstractDetailPanel panel, com.uvc.ui.support.WindowTracker tracker) {
        new frames.ParentWindow(panel, tracker).open();
    }

    /** The print dialog: the chosen page's document is written as PNG files to <data dir>/printed. */
    public void showPrintDialog(java.awt.Frame owner, com.uvc.module.PluggablePanelInterface[] panels, boolean preview, Object options) {
        new print.PrintDialog(owner, panels, preview, globalPool.getPrintedFolder()).setVisible(true);
    }

    /** The preference dialog: the panels with OK and Cancel; OK runs onOk after every panel accepted. */
    public void showPreferenceDialog(java.awt.Frame owner, com.uvc.module.PluggablePanelInterface[] panels, Runnable onOk) {
        new com.uvc.ui.PreferenceDialog(owner, panels, onOk).setVisible(true);
    }
}
