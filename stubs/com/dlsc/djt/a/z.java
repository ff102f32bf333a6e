// Stand-in for the closed Gantt library (com.dlsc.djt): a link between two bars, drawn by the chart.
package com.dlsc.djt.a;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;

public class z extends JComponent {

    private static final List<A> listeners = new ArrayList<>();
    /** The source bar. */
    protected b a;
    private final b target;
    private final int fromAnchor, toAnchor;
    Color color;

    /** Links the bars; fires nothing. */
    public z(b from, b to, int fromAnchor, int toAnchor, int style, Color color) {
        this.a = from;
        this.target = to;
        this.fromAnchor = fromAnchor;
        this.toAnchor = toAnchor;
        this.color = color;
        from.link(this, true);
        to.link(this, true);
    }

    public static void a(A listener) { listeners.add(listener); }
    public static void b(A listener) { listeners.remove(listener); }

    static void fireCreated(z link) {
        for (A listener : new ArrayList<>(listeners)) {
            listener.a(link);
        }
    }

    /** The source bar. */
    public b a() { return a; }
    public b getSource() { return a; }
    /** The target bar. */
    public b b() { return target; }
    public int getFromAnchor() { return fromAnchor; }
    /** The anchor at the target. */
    public int c() { return toAnchor; }

    /** Removes the link from both bars and tells the listeners. */
    public void delete() {
        a.link(this, false);
        target.link(this, false);
        for (A listener : new ArrayList<>(listeners)) {
            listener.b(this);
        }
    }

    public void a(Color value) { color = value; }
    public void setColor(Color value) { a(value); }
    public void b(int value) { }
    public void processMouseEvent(MouseEvent event) { super.processMouseEvent(event); }
}
