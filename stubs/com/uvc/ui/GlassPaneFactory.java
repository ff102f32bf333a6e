// Stand-in for the host's busy glass pane: a translucent cover with a wait cursor that swallows mouse and key input.
package com.uvc.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import javax.swing.JComponent;

public class GlassPaneFactory {

    public static JComponent createGlassPane(Object theme, boolean dark) {
        JComponent pane = new JComponent() {
            protected void paintComponent(Graphics g) {
                g.setColor(new Color(128, 128, 128, 48));
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        };
        pane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        pane.addMouseListener(new MouseAdapter() {
        });
        pane.addKeyListener(new KeyAdapter() {
        });
        return pane;
    }

    public static JComponent createBusyPane(Frame frame, boolean dark) {
        return createGlassPane(null, dark);
    }
}
