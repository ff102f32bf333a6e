// Stand-in for the host's content panel (a BasePanel).
package com.uvc.ui;

public class ContentPanel extends BasePanel {
    public ContentPanel() {
        super();
    }
}
