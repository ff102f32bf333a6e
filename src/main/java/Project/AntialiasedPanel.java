/*
 * Wraps the inherited a call, which receives the Graphics, so that it runs with antialiasing on,
 * and gives the panel a light gray background.
 */
package Project;

import com.dlsc.djt.a.b;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public final class AntialiasedPanel extends com.dlsc.djt.a.c.e {

    public AntialiasedPanel(String name, b[] bars, boolean expanded) {
        super(name, bars, expanded);
        setBackground(Color.lightGray);
    }

    @Override
    protected void a(Graphics graphics, int x, int y, int width, int height, boolean selected) {
        // The caller's hint is saved first and put back after super.a, so the shared Graphics
        // leaves this call as it came in.
        Object antialiasing = ((Graphics2D)graphics).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        ((Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        super.a(graphics, x, y, width, height, selected);
        ((Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing);
    }
}
