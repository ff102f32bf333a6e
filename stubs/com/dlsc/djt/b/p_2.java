// Stand-in for the closed Gantt library (com.dlsc.djt): the options button of the tree table, a menu that hides and shows the columns.
package com.dlsc.djt.b;

import java.awt.Insets;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

public class p_2 extends JButton {

    public p_2(String label, f tree) {
        super("\u2026");
        setToolTipText(label);
        setMargin(new Insets(0, 0, 0, 0));
        addActionListener(event -> {
            JPopupMenu menu = new JPopupMenu(label);
            for (a_2 column : tree.columns) {
                JCheckBoxMenuItem item = new JCheckBoxMenuItem(column.header, column.width > 0);
                item.addActionListener(e -> {
                    if (column.width > 0) {
                        column.hiddenWidth = column.width;
                        column.width = 0;
                    } else {
                        column.width = column.hiddenWidth > 0 ? column.hiddenWidth : 60;
                    }
                    tree.a(true);
                });
                menu.add(item);
            }
            menu.show(this, 0, getHeight());
        });
    }
}
