// Stand-in for the closed Gantt library (com.dlsc.djt): a summary bar spanning its child bars.
package com.dlsc.djt.a.c;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Calendar;

public class e extends com.dlsc.djt.a.b {

    public e(String name, com.dlsc.djt.a.b[] children, boolean expanded) {
        super(name, first(children, true), first(children, false), 0);
    }

    private static Calendar first(com.dlsc.djt.a.b[] children, boolean start) {
        Calendar found = null;
        for (com.dlsc.djt.a.b child : children) {
            Calendar time = start ? child.getStart() : child.b();
            if (time != null && (found == null || (start ? time.before(found) : time.after(found)))) {
                found = time;
            }
        }
        return found != null ? (Calendar) found.clone() : Calendar.getInstance();
    }

    protected void a(Graphics g, int x, int y, int width, int height, boolean selected) {
        int startX = a(c()), endX = Math.max(startX + 1, b(d())), barY = y + height / 2 - 3;
        g.setColor(selected ? com.dlsc.djt.I.a() : getBackground() != null ? getBackground() : Color.gray);
        g.fillRect(startX, barY, endX - startX, 6);
        g.setColor(Color.darkGray);
        g.fillPolygon(new int[]{startX, startX + 6, startX}, new int[]{barY, barY, barY + 10}, 3);
        g.fillPolygon(new int[]{endX, endX - 6, endX}, new int[]{barY, barY, barY + 10}, 3);
        a_4.top = barY - y;
        a_4.bottom = y + height - barY - 10;
    }
}
