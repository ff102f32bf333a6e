// Stand-in for the closed Gantt library (com.dlsc.djt): a bar (a time span) on a row. The chart lays it out from its dates,
// paints it through the paint hooks and forwards mouse events to it in chart coordinates.
package com.dlsc.djt.a;

import com.dlsc.djt.I;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class b extends JComponent {

    /** The time scale, set by the chart. */
    protected L a;
    /** The chart, set by the chart. */
    protected f a_3;
    /** Top and bottom space around the painted shape, written by the paint hooks. */
    protected Insets a_4 = new Insets(0, 0, 0, 0);
    a_2 row;
    boolean selected;
    private Calendar start, end;
    private String label;
    private final Vector<z> links = new Vector<>();
    private final List<ChangeListener> listeners = new ArrayList<>();

    public b(String name, Calendar start, Calendar end, int kind) {
        setName(name);
        this.start = start;
        this.end = end;
    }

    /** The row. */
    public a_2 a() { return row; }
    public f getChart() { return a_3; }
    public String getLabel() { return label; }
    /** The label drawn beside the bar instead of its name; null for the name. */
    public void a(String text) { label = text; }
    /** The description, shown as tooltip. */
    public void b(String text) { setToolTipText(text); }
    public void a(ChangeListener listener) { listeners.add(listener); }

    public void fireStateChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.stateChanged(event);
        }
    }

    public Calendar getStart() { return start; }
    /** The end; the start when the bar has none. */
    public Calendar b() { return end != null ? end : start; }
    /** The links at this bar, null for none. */
    public Vector getLinks() { return links.isEmpty() ? null : links; }

    public void a(Calendar value) {
        start = value;
        repaint();
    }

    public void b(Calendar value) {
        end = value;
        repaint();
    }

    /** The start in milliseconds. */
    public long c() { return start.getTimeInMillis(); }
    /** The end in milliseconds. */
    public long d() { return b().getTimeInMillis(); }
    /** The border colour; null for the default. */
    public Color getBorderColor() { return null; }

    public void select() {
        selected = true;
        repaint();
    }

    /** Selected. */
    public boolean k() { return selected; }
    public void f(boolean value) { }
    /** The x of a time. */
    public int a(long time) { return a.a(time); }
    /** The x of an end time. */
    public int b(long time) { return a.b(time); }
    /** The label lines drawn beside the bar. */
    public String[] a_3() { return new String[]{label != null ? label : getName()}; }

    public void repaint() {
        if (a_3 != null) {
            a_3.repaint();
        }
    }

    public void processMouseEvent(MouseEvent event) { super.processMouseEvent(event); }
    public void processMouseMotionEvent(MouseEvent event) { super.processMouseMotionEvent(event); }
    /** Paints the bar in the row at y. */
    public void a(Graphics g, int x, int y, int width, int height) { a(g, x, y, width, height, false); }
    /** Paints the selected bar in the row at y. */
    public void b(Graphics g, int x, int y, int width, int height) { a(g, x, y, width, height, true); }

    /** Draws an outline around the bar. */
    public void a(Graphics g, Color color) {
        Rectangle bounds = getBounds();
        g.setColor(color);
        g.drawRect(bounds.x - 1, bounds.y + 1, bounds.width + 1, bounds.height - 3);
    }

    protected void a(Graphics g, int x, int y, int width, int height, boolean selected) {
        int startX = a(c());
        int barWidth = Math.max(1, b(d()) - startX);
        int barHeight = Math.max(4, Math.min(20, height - 8));
        int barY = y + (height - barHeight) / 2;
        Color background = getBackground() != null ? getBackground() : new Color(100, 150, 230);
        g.setColor(selected ? I.a() : background);
        g.fillRoundRect(startX, barY, barWidth, barHeight, 8, 8);
        g.setColor(background.darker());
        g.drawRoundRect(startX, barY, barWidth - 1, barHeight - 1, 8, 8);
        a_4.top = barY - y;
        a_4.bottom = y + height - barY - barHeight;
    }

    void link(z link, boolean add) {
        if (add) {
            links.add(link);
        } else {
            links.remove(link);
        }
        repaint();
    }
}
