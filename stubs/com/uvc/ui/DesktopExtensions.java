// Stand-in for the host's desktop extensions: the active frame and the component that hosts glass panes.
package com.uvc.ui;

import java.awt.Component;
import java.awt.Frame;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class DesktopExtensions {
    /** The active frame, else the first visible one. */
    public Frame getActiveFrame() {
        Frame shown = null;
        for (Frame frame : Frame.getFrames()) {
            if (frame.isActive()) return frame;
            if (shown == null && frame.isVisible()) shown = frame;
        }
        return shown;
    }

    /** The root pane of the component's window. */
    public JComponent getGlassPaneParent(Component component) {
        return component == null ? null : SwingUtilities.getRootPane(component);
    }
}
