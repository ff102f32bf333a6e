// Stand-in for the host's list of check boxes: a click or the space key toggles an entry.
package com.uvc.ui.fields;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import com.uvc.ui.model.ListItem;

public class ItemListField extends JList {
    private final DefaultListModel model = new DefaultListModel();

    public ItemListField() {
        setModel(model);
        setCellRenderer(new ListCellRenderer() {
            private final JCheckBox box = new JCheckBox();

            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
                box.setText(String.valueOf(value));
                box.setSelected(value instanceof ListItem && ((ListItem) value).isSelected());
                box.setEnabled(list.isEnabled());
                box.setBackground(selected ? list.getSelectionBackground() : list.getBackground());
                return box;
            }
        });
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                toggle(locationToIndex(e.getPoint()));
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE) toggle(getSelectedIndex());
            }
        });
    }

    void toggle(int index) {
        if (!isEnabled() || index < 0) return;
        ListItem item = (ListItem) model.get(index);
        item.setSelected(!item.isSelected());
        repaint();
    }

    public void setItems(List items) {
        model.clear();
        for (Object item : items) model.addElement(item);
    }

    public ListItem[] getItems() {
        ListItem[] items = new ListItem[model.size()];
        model.copyInto(items);
        return items;
    }
}
