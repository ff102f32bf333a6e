// Stand-in for the host's titled border that installs itself on a component.
package com.uvc.ui;

import java.awt.Font;
import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

public class TitleBorder extends TitledBorder {
    public TitleBorder(boolean line, Font font, String title) {
        super(title);
    }

    public void install(JComponent component) {
        component.setBorder(this);
    }
}
