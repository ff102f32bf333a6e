// Stand-in for the closed Gantt library (com.dlsc.djt): the chart of the views, with its print hooks.
package com.dlsc.djt.a;

import java.awt.Font;
import java.awt.Graphics;

public class GanttChartView extends f {

    public GanttChartView(L scale, com.dlsc.djt.b.f tree, E view) { super(scale, tree, view); }
    /** Bars are painted with gradients. */
    public boolean isFlat() { return false; }

    /** Printing: width, height, font and zoom; a width of 0 ends it. */
    public void a(int width, int height, Font font, int zoom) {
        printWidth = width;
        printFont = font;
    }

    public void paintComponent(Graphics g) { super.paintComponent(g); }
}
