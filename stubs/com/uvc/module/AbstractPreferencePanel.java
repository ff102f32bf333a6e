// Stand-in for the host's base of a page in the preference dialog.
package com.uvc.module;

import java.awt.Component;
import java.awt.Window;
import javax.swing.JPanel;

public abstract class AbstractPreferencePanel extends JPanel implements PluggablePanelInterface {
    protected Window parentDialog;
    protected boolean bInitialized;
    /** What the last save handed back to wait on. */
    protected Object saveWaitObj;

    /** Builds the page the first time the dialog shows it. */
    protected abstract void initializeComponents();

    @Override
    public void initialize(Window parent, Object owner) {
        parentDialog = parent;
        if (!bInitialized) {
            initializeComponents();
            bInitialized = true;
        }
    }

    @Override
    public Component getPanel() {
        return this;
    }
}
