// Stand-in for the host's image helpers: scaling an icon and a tinted snapshot of a component.
package com.uvc.helpers.graphics;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ImageUtils {

    public static ImageIcon scale(ImageIcon icon, int width, int height, boolean smooth) {
        return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }

    /** The component painted at its preferred size, with color laid over at the given alpha. */
    public static BufferedImage createTintedImage(JComponent component, Color color, float alpha) {
        component.setSize(component.getPreferredSize());
        BufferedImage image = new BufferedImage(Math.max(1, component.getWidth()), Math.max(1, component.getHeight()), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        component.paint(g);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        return image;
    }
}
