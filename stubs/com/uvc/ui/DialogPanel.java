// Stand-in for the host's dialog content panel (a BasePanel).
package com.uvc.ui;

public class DialogPanel extends BasePanel {
    public DialogPanel() {
        super();
    }
}
