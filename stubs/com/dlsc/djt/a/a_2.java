// Stand-in for the closed Gantt library (com.dlsc.djt): a row of the tree table holding bars.
package com.dlsc.djt.a;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends com.dlsc.djt.b.k_2 {

    private final List<b> bars = new ArrayList<>();

    public a_2() {
    }

    public a_2(String name) { super(name); }
    public void f(boolean value) { }
    public void a(boolean value) { }
    /** The bars, null for none. */
    public b[] b() { return bars.isEmpty() ? null : bars.toArray(new b[0]); }
    /** The first bar, null for none. */
    public b getBar() { return bars.isEmpty() ? null : bars.get(0); }

    /** Adds a bar. */
    public void a(b bar) {
        bar.row = this;
        bars.add(bar);
        repaintChart();
    }

    /** Removes a bar. */
    public void b(b bar) {
        bars.remove(bar);
        repaintChart();
    }

    public void removeAllBars() {
        bars.clear();
        repaintChart();
    }

    /** Whether the bars of this row may be moved and resized in the given mode. */
    public boolean isSchedulable(int mode) { return true; }

    void attach(com.dlsc.djt.b.f table) { tree = table; }

    private void repaintChart() {
        com.dlsc.djt.b.f table = getTree();
        if (table != null) {
            table.a(true);
        }
    }
}
