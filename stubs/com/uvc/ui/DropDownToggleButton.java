// Stand-in for the host's toggle button with a drop-down menu (shown by a press on the arrow part or the popup trigger).
package com.uvc.ui;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.Action;
import javax.swing.JPopupMenu;

public class DropDownToggleButton extends ToolbarToggleButton {
    private static final int ARROW = 12;
    private JPopupMenu menu;

    public DropDownToggleButton(Action action) {
        setAction(action);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (menu != null && (e.isPopupTrigger() || e.getX() > getWidth() - ARROW)) {
                    e.consume();
                    menu.show(DropDownToggleButton.this, 0, getHeight());
                }
            }
        });
    }

    public void setDropDownMenu(JPopupMenu menu) {
        this.menu = menu;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int x = getWidth() - ARROW + 2, y = getHeight() / 2 - 1;
        g.setColor(getForeground());
        g.fillPolygon(new int[]{x, x + 7, x + 3}, new int[]{y, y, y + 4}, 3);
    }
}
