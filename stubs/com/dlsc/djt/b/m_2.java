// Stand-in for the closed Gantt library (com.dlsc.djt): listener of the tree table.
package com.dlsc.djt.b;

import java.awt.event.MouseEvent;

public interface m_2 {

    /** Nodes were moved under another parent (indent, unindent, drag and drop). */
    void a(k_2[] nodes);

    /** A press, release or click on a row. */
    void a(k_2 node, MouseEvent event);

    /** The selection of a row changed. */
    void a(k_2 node, boolean selected);

    /** A column was resized: index, new width, old width. */
    void a(int column, int width, int oldWidth);
}
