// Stand-in for the host's section header: a bold title followed by a line.
package com.uvc.ui;

import java.awt.BorderLayout;
import java.awt.Font;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class SectionHeader extends JPanel {
    private final JLabel label = new JLabel();

    public SectionHeader() {
        super(new BorderLayout(5, 0));
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        add(label, BorderLayout.WEST);
        JPanel line = new JPanel(new java.awt.GridBagLayout());
        line.setOpaque(false);
        java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
        c.weightx = 1;
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;
        line.add(new JSeparator(), c);
        add(line, BorderLayout.CENTER);
    }

    public void setTitle(String title) {
        label.setText(title);
    }

    public void setHeaderText(String title) {
        setTitle(title);
    }
}
