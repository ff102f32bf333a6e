// Stand-in for the host's Swing extensions: an advanced tabbed pane (bold title on the active tab) and check-list key support.
package com.uvc.swingext;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import com.uvc.ui.model.ListItem;

public class SwingPluggableExtensions {

    public static AdvancedTabbedPaneInterface createAdvancedTabbedPane() {
        JTabbedPane pane = new JTabbedPane();
        boolean[] bold = {false};
        pane.addChangeListener(e -> {
            if (!bold[0]) return;
            for (int i = 0; i < pane.getTabCount(); i++) {
                Component c = pane.getTabComponentAt(i);
                JLabel label = c instanceof JLabel ? (JLabel) c : new JLabel();
                label.setText(pane.getTitleAt(i));
                label.setFont(label.getFont().deriveFont(i == pane.getSelectedIndex() ? Font.BOLD : Font.PLAIN));
                if (c != label) pane.setTabComponentAt(i, label);
            }
        });
        return new AdvancedTabbedPaneInterface() {
            public void setBoldActiveTab(boolean value) {
                bold[0] = value;
            }

            public JTabbedPane getTabbedPane() {
                return pane;
            }
        };
    }

    /** The space key toggles the selected entry of a list of ListItems. */
    public static void install(JList list) {
        list.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                Object value = list.getSelectedValue();
                if (e.getKeyCode() == KeyEvent.VK_SPACE && list.isEnabled() && value instanceof ListItem) {
                    ((ListItem) value).setSelected(!((ListItem) value).isSelected());
                    list.repaint();
                }
            }
        });
    }
}
