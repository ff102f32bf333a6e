// Stand-in for the host's filler panel (a BasePanel).
package com.uvc.ui;

public class FillerPanel extends BasePanel {
    public FillerPanel() {
        super();
    }
}
