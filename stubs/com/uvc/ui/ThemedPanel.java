// Stand-in for the host's themed panel (a BasePanel).
package com.uvc.ui;

public class ThemedPanel extends BasePanel {
    public ThemedPanel(boolean opaque) {
        super(opaque);
    }
}
