// Stand-in for the host's busy glass pane under its other name com.uvc.gui.GlassPanes (same as com.uvc.ui.GlassPaneFactory).
package com.uvc.gui;

import java.awt.Frame;
import javax.swing.JComponent;
import com.uvc.ui.GlassPaneFactory;

public class GlassPanes extends GlassPaneFactory {

    public static JComponent createBusyPane(Frame frame, boolean dark) {
        return createGlassPane(null, dark);
    }
}
