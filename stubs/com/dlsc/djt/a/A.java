// Stand-in for the closed Gantt library (com.dlsc.djt): listener of links drawn and removed by the user.
package com.dlsc.djt.a;

public interface A {

    /** A link was drawn. */
    void a(z link);

    /** A link was removed. */
    void b(z link);
}
