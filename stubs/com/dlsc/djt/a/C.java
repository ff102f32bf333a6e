// Stand-in for the closed Gantt library (com.dlsc.djt): factory of the link drawn in new-link mode.
package com.dlsc.djt.a;

public interface C {

    z a(b from, b to, int fromAnchor, int toAnchor);
}
