// Stand-in for the host's UI panel (a BasePanel).
package com.uvc.ui;

public class UIPanel extends BasePanel {
    public UIPanel() {
        super();
    }
}
