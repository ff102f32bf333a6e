// Stand-in for the host's themed panel (a JPanel).
package com.uvc.ui;

import javax.swing.JPanel;

public class BasePanel extends JPanel {
    public BasePanel() {
    }

    public BasePanel(boolean opaque) {
        setOpaque(opaque);
    }
}
