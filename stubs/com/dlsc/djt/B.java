// Stand-in for the closed Gantt library (com.dlsc.djt): tool icons (0 select, 2 move, 3 resize, 4 new link), drawn in code.
package com.dlsc.djt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class B {

    public static Icon a(int kind) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.darkGray);
        if (kind == 0) {
            g.fillPolygon(new int[]{4, 4, 12}, new int[]{2, 14, 9}, 3);
        } else if (kind == 2) {
            g.fillRect(2, 6, 12, 4);
            g.drawLine(8, 1, 8, 14);
        } else if (kind == 3) {
            g.fillRect(2, 6, 8, 4);
            g.drawLine(12, 3, 12, 12);
        } else {
            g.fillRect(1, 2, 6, 4);
            g.fillRect(9, 10, 6, 4);
            g.drawLine(4, 6, 4, 12);
            g.drawLine(4, 12, 9, 12);
        }
        g.dispose();
        return new ImageIcon(image);
    }
}
