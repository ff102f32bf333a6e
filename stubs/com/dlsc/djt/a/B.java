// Stand-in for the closed Gantt library (com.dlsc.djt): event of a bar resized with the mouse.
package com.dlsc.djt.a;

import java.util.Calendar;

public class B {

    private final b bar;
    private final Calendar oldStart, start, end;

    B(b bar, Calendar oldStart, Calendar start, Calendar end) {
        this.bar = bar;
        this.oldStart = oldStart;
        this.start = start;
        this.end = end;
    }

    public b a() { return bar; }
    public Calendar getOldStart() { return oldStart; }
    /** The new start. */
    public Calendar c() { return start; }
    /** The new end. */
    public Calendar d() { return end; }
}
