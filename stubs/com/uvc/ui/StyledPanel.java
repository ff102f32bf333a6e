// Stand-in for the host's styled panel (a BasePanel).
package com.uvc.ui;

public class StyledPanel extends BasePanel {
    public StyledPanel() {
        super();
    }
}
