// Stand-in for the closed Gantt library (com.dlsc.djt): the time scale. It maps times to x in the chart by zoom level
// (cell duration and width) and is the header above the chart.
package com.dlsc.djt.a;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.UIManager;

public abstract class L extends JComponent {

    static final long HOUR = 3600000L, DAY = 24 * HOUR;
    private final long[] units = {HOUR, 6 * HOUR, DAY, 7 * DAY, 30 * DAY};
    private final int[] widths = {20, 20, 24, 40, 60};
    private final int[] groups = {24, 4, 7, 4, 12};
    private static final String[] CELL_FORMATS = {"HH", "HH", "d", "d.M.", "MMM"};
    int level = 2;
    long origin, end;
    private long left;
    private DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
    private boolean snap;
    private long granularity;
    boolean grid;
    private Color lineColor = Color.lightGray;
    Color gridColor = Color.lightGray;
    f chart;
    protected int printWidth;
    protected Font printFont;

    protected L(Calendar from, Calendar to) {
        origin = from.getTimeInMillis();
        end = Math.max(to.getTimeInMillis(), origin + DAY);
        left = origin;
        addMouseWheelListener(event -> d(level + event.getWheelRotation())); // a notch zooms out or in by one level
    }

    public Dimension getPreferredSize() { return new Dimension(chart != null ? chart.getPreferredSize().width : a(end), 36); }

    /** Shows the time range from this date on. */
    public void b(Calendar start) {
        long time = start.getTimeInMillis();
        origin = Math.min(origin, time - 364 * DAY);
        e(time);
    }

    /** Snapping and its granularity in milliseconds. */
    public void a(boolean snap, long granularity) {
        this.snap = snap;
        this.granularity = granularity;
    }

    /** The format of the upper labels. */
    public void a(DateFormat format) {
        this.format = format;
        repaint();
    }

    public void b(int option) { }
    public void a(boolean value) { }

    /** Sets the zoom level (0 hours to 4 months), keeping the time at the left edge. */
    public void d(int newLevel) {
        long time = n();
        level = Math.max(0, Math.min(units.length - 1, newLevel));
        e(time);
    }

    /** The zoom level. */
    public int b() { return level; }
    /** The cell width of a level. */
    public int a(int level) { return widths[level]; }
    /** The cell duration of a level in milliseconds. */
    public long getUnit(int level) { return units[level]; }
    /** The cells per upper label of a level. */
    public int c(int level) { return groups[level]; }

    public void a(int level, long unit, int width, int group) {
        units[level] = unit;
        widths[level] = Math.max(2, width);
        groups[level] = Math.max(1, group);
        e(n());
    }

    /** Scrolls the chart so that this time is at its left edge. */
    public void e(long time) {
        origin = Math.min(origin, time - 30 * DAY);
        end = Math.max(end, time + 365 * DAY);
        left = time;
        JViewport viewport = viewport();
        if (viewport != null) {
            chart.setSize(chart.getPreferredSize());
            viewport.setViewPosition(new Point(Math.max(0, a(time)), viewport.getViewPosition().y));
        }
        revalidate();
        repaint();
        if (chart != null) {
            chart.revalidate();
            chart.repaint();
        }
    }

    /** The time at the left edge of the chart. */
    public long n() {
        JViewport viewport = viewport();
        return viewport == null ? left : time(viewport.getViewPosition().x);
    }

    /** Vertical grid lines in the chart. */
    public void f(boolean value) {
        grid = value;
        if (chart != null) {
            chart.repaint();
        }
    }

    /** The colour of the header lines. */
    public void c(Color color) {
        lineColor = color;
        repaint();
    }

    /** The colour of the grid lines. */
    public void d(Color color) {
        gridColor = color;
        if (chart != null) {
            chart.repaint();
        }
    }

    /** The x of a start time. */
    public int a(long time) { return (int) Math.round((time - origin) * (double) widths[level] / units[level]); }
    /** The x of an end time. */
    public int b(long time) { return a(time); }
    /** The first time of the scale in milliseconds. */
    public long h() { return origin; }

    long time(int x) { return origin + (long) (x * (double) units[level] / widths[level]); }

    long snap(long delta) {
        long step = Math.min(units[level], DAY);
        if (snap && granularity > 0 && step < granularity) {
            step = granularity;
        }
        return Math.round(delta / (double) step) * step;
    }

    int cellWidth() { return widths[level]; }

    private JViewport viewport() {
        return chart != null && chart.getParent() instanceof JViewport ? (JViewport) chart.getParent() : null;
    }

    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        if (printWidth > 0) {
            g.translate(-a(n()), 0);
        }
        Rectangle clip = g.getClipBounds();
        if (clip == null) {
            clip = new Rectangle(0, 0, getWidth(), 36);
        }
        Color panel = UIManager.getColor("Panel.background");
        g.setColor(panel != null ? panel : Color.lightGray);
        g.fill(clip);
        g.setFont(printFont != null ? printFont : getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 11));
        SimpleDateFormat cellFormat = new SimpleDateFormat(CELL_FORMATS[level]);
        int width = widths[level];
        for (int cell = Math.max(0, clip.x / width - groups[level]); cell * width <= clip.x + clip.width; cell++) {
            int x = cell * width;
            Date time = new Date(origin + cell * units[level]);
            g.setColor(lineColor);
            g.drawLine(x, 18, x, 36);
            if (cell % groups[level] == 0) {
                g.drawLine(x, 0, x, 18);
                g.setColor(Color.black);
                g.drawString(format.format(time), x + 3, 14);
            }
            if (width >= 16) {
                g.setColor(Color.black);
                g.drawString(cellFormat.format(time), x + 2, 31);
            }
        }
        g.setColor(lineColor);
        g.drawLine(clip.x, 18, clip.x + clip.width, 18);
        g.drawLine(clip.x, 35, clip.x + clip.width, 35);
        g.dispose();
    }
}
