// Stand-in for the host's dialog banner: a line of help text at the top of a dialog.
package com.uvc.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BannerPanel extends JPanel {
    public BannerPanel(Icon icon, String text, Object help) {
        super(new BorderLayout());
        setBackground(Color.white);
        JLabel label = new JLabel(text, icon, JLabel.LEADING);
        label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(label, BorderLayout.CENTER);
    }

    public void setBorderVisible(boolean visible) {
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray));
    }
}
