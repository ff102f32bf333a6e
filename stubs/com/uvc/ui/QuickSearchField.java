// Stand-in for the host's quick search field: Enter sends the action command "QuickFindAction" to its listener.
package com.uvc.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class QuickSearchField extends JPanel {
    private final JTextField field = new JTextField(15);

    private QuickSearchField(ActionListener listener, String text) {
        super(new BorderLayout());
        field.setText(text);
        add(field, BorderLayout.CENTER);
        field.addActionListener(e -> listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "QuickFindAction")));
    }

    public static QuickSearchField create(ActionListener listener, Object options) {
        return new QuickSearchField(listener, "");
    }

    /** A new field with the same text takes this one's place in its container. */
    public QuickSearchField rebuild(ActionListener listener) {
        QuickSearchField next = new QuickSearchField(listener, getText());
        next.setVisible(isVisible());
        Container parent = getParent();
        if (parent != null) {
            int index = parent.getComponentZOrder(this);
            parent.remove(this);
            parent.add(next, index);
            parent.revalidate();
        }
        return next;
    }

    public String getText() {
        return field.getText();
    }

    public void clear() {
        field.setText("");
    }
}
