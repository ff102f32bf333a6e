// Stand-in for the closed Gantt library (com.dlsc.djt): a resource row.
package com.dlsc.djt.a.c;

public class d extends com.dlsc.djt.a.a_2 {

    /** The bars of the row. */
    protected com.dlsc.djt.a.b[] a_3;
    /** The time scale, set when the row is added to the view. */
    public com.dlsc.djt.a.L a;

    public d(String name) { super(name); }
    /** The capacity in percent; a segment above it is drawn as overloaded. */
    float capacity = 100;

    public void a(float value) {
        capacity = value;
        if (getTree() != null) getTree().a(true);
    }
    public void setCapacity(float value) { a(value); }

    public void a(com.dlsc.djt.a.b bar) {
        super.a(bar);
        a_3 = b();
    }

    public void b(com.dlsc.djt.a.b bar) {
        super.b(bar);
        a_3 = b();
    }

    public void removeAllBars() {
        super.removeAllBars();
        a_3 = null;
    }
}
