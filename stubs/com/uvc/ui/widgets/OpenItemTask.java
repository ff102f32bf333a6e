// Stand-in for the host's colour button (named OpenItemTask in the host): shows a colour and lets the user choose another.
package com.uvc.ui.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import javax.swing.JButton;
import javax.swing.JColorChooser;

public class OpenItemTask extends JButton {
    private Color color = Color.black;

    public OpenItemTask() {
        setPreferredSize(new Dimension(40, 20));
        addActionListener(e -> {
            Color chosen = JColorChooser.showDialog(this, null, color);
            if (chosen != null) setRGB(chosen.getRGB());
        });
    }

    public void setColor(Color color, Object defaultColor) {
        this.color = color;
        repaint();
    }

    public void setRGB(int rgb) {
        setColor(new Color(rgb), null);
    }

    public int getRGB() {
        return color.getRGB();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(color);
        g.fillRect(5, 5, getWidth() - 10, getHeight() - 10);
    }
}
