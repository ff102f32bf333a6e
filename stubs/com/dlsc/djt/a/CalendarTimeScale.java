// Stand-in for the closed Gantt library (com.dlsc.djt): the calendar time scale, the concrete scale of the views.
package com.dlsc.djt.a;

import java.awt.Font;
import java.awt.Graphics;
import java.util.Calendar;

public class CalendarTimeScale extends L {

    public CalendarTimeScale(Calendar from, Calendar to, long cellSize) { super(from, to); }

    public void setCalendarOption(int option) {
        repaint();
    }

    /** Printing: width, height, font and zoom; a width of 0 ends it. */
    public void a(int width, int height, Font font, int zoom) {
        printWidth = width;
        printFont = font;
    }

    /** Scrolls so that this date is at the left edge. */
    public void e(Calendar date) { e(date.getTimeInMillis()); }
    public void paintComponent(Graphics g) { super.paintComponent(g); }
}
