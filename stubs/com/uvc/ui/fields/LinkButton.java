// Stand-in for the host's button drawn as a hyperlink.
package com.uvc.ui.fields;

import java.awt.Cursor;
import javax.swing.JButton;

public class LinkButton extends JButton {
    public LinkButton() {
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
