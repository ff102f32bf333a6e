// Stand-in for the host's base of a module item's detail panel, shown in a host window.
package com.uvc.module;

import com.uvc.services.WindowInterface;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public abstract class AbstractDetailPanel extends JPanel implements PluggablePanelInterface {
    public Frame parentFrame;
    public WindowInterface parentInterface;

    /** Called by the window that shows the panel; the window is the panel's parent interface. */
    @Override
    public void initialize(Window parent, Object owner) {
        parentFrame = parent instanceof Frame ? (Frame) parent : JOptionPane.getFrameForComponent(parent);
        if (parent instanceof WindowInterface) parentInterface = (WindowInterface) parent;
        else if (owner instanceof WindowInterface) parentInterface = (WindowInterface) owner;
    }

    @Override
    public Component getPanel() {
        return this;
    }

    /** The window was shown. */
    public void componentShown() {
    }

    /** The window is closing; false keeps it open. */
    public boolean componentClosing(boolean allowSave) {
        return true;
    }
}
