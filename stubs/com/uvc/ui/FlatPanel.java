// Stand-in for the host's flat panel (a BasePanel with an empty border of the given width).
package com.uvc.ui;

import javax.swing.BorderFactory;

public class FlatPanel extends BasePanel {
    public FlatPanel(boolean opaque, int border) {
        super(opaque);
        setBorder(BorderFactory.createEmptyBorder(border, border, border, border));
    }
}
