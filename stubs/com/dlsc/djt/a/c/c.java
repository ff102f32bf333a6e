// Stand-in for the closed Gantt library (com.dlsc.djt): a date marker on a row.
package com.dlsc.djt.a.c;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Calendar;

public class c extends com.dlsc.djt.a.b {

    private int style;

    public c(String name, Calendar date) { super(name, date, date, 0); }
    /** The marker style: 2 a diamond, otherwise a triangle. */
    public void b(int value) { style = value; }
    public String[] a_3() { return new String[0]; }

    protected void a(Graphics g, int x, int y, int width, int height, boolean selected) {
        int mx = a(c()), my = y + height / 2;
        int[] xs = style == 2 ? new int[]{mx, mx + 5, mx, mx - 5} : new int[]{mx - 5, mx + 5, mx};
        int[] ys = style == 2 ? new int[]{my - 5, my, my + 5, my} : new int[]{my - 5, my - 5, my + 5};
        g.setColor(getBackground() != null ? getBackground() : Color.red);
        g.fillPolygon(xs, ys, xs.length);
        g.setColor(getForeground() != null ? getForeground() : Color.darkGray);
        g.drawPolygon(xs, ys, xs.length);
        a_4.top = height / 2 - 5;
        a_4.bottom = height - a_4.top - 10;
    }
}
