// Stand-in for the closed Gantt library (com.dlsc.djt): listener of bars moved and resized with the mouse.
package com.dlsc.djt.a;

public interface q {

    void a(o event);

    void a(B event);
}
