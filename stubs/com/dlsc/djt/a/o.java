// Stand-in for the closed Gantt library (com.dlsc.djt): event of a bar moved with the mouse.
package com.dlsc.djt.a;

public class o {

    private final b bar;

    o(b bar) { this.bar = bar; }

    public b a() { return bar; }
}
