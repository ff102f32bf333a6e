// Stand-in for the closed Gantt library (com.dlsc.djt): a capacity segment of a resource row, split into the shares of its tasks.
package com.dlsc.djt.a.c;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Calendar;

public class b extends com.dlsc.djt.a.b {

    private float capacity;
    private float[] capacities;
    private Color[] colors;
    private boolean combined;

    public b(String text, Calendar start, Calendar end, float capacity) {
        super(text, start, end, 0);
        this.capacity = capacity;
    }

    public float getCapacity() { return capacity; }
    public void setCapacity(float value) { capacity = value; }
    /** The shares of the tasks, null when the segment has one task. */
    public float[] getCapacities() { return capacities; }

    public void setCapacities(float[] shares, Color[] shareColors) {
        capacities = shares;
        colors = shareColors;
    }

    public void setCombined(boolean value) { combined = value; }
    public void setDescription(String text) { setToolTipText(text); }

    protected void a(Graphics g, int x, int y, int width, int height, boolean selected) {
        int startX = a(c()), barWidth = Math.max(1, b(d()) - startX), barHeight = Math.max(4, height - 6), barY = y + 3;
        if (capacities == null || colors == null) {
            g.setColor(selected ? com.dlsc.djt.I.a() : getBackground() != null ? getBackground() : new Color(250, 190, 90));
            g.fillRect(startX, barY, barWidth, barHeight);
        } else {
            float total = 0;
            for (float share : capacities) {
                total += share;
            }
            int top = barY;
            for (int i = 0; i < capacities.length; i++) {
                int part = i == capacities.length - 1 ? barY + barHeight - top : Math.round(barHeight * capacities[i] / Math.max(total, 1));
                g.setColor(colors[i % colors.length]);
                g.fillRect(startX, top, barWidth, part);
                top += part;
            }
        }
        g.setColor(capacity > (a() instanceof d ? ((d) a()).capacity : 100) ? Color.red : combined || selected ? Color.black : Color.darkGray);
        g.drawRect(startX, barY, barWidth - 1, barHeight - 1);
        a_4.top = barY - y;
        a_4.bottom = y + height - barY - barHeight;
    }
}
