/*
 * Draws a rounded task bar with a progress strip and lets the user drag the strip's end to set a
 * percent. Each paint records thumbX at the strip's end, and the mouse handlers hit-test against
 * it. Moving within two pixels of it passes a hand cursor to the chart. While the chart's cursor
 * is that hand, a press starts a drag, motion sets the fraction from the pointer, and release or
 * exit ends it. Listeners are notified when a drag ends, not during it.
 */
package Project;

import com.dlsc.djt.a.b;
import com.dlsc.djt.a.GanttChartView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.Calendar;

public final class ValueSlider extends b {

    /**
     * When set, a darker shadow is drawn behind the bar, offset by shadowOffset.
     */
    private boolean active = false;
    private boolean adjustable = true;
    /**
     * Shared by all sliders: the shadow's offset in pixels to the right and down.
     */
    public static int shadowOffset = 2;
    /**
     * Progress from 0 to 1, stored by setFraction from a percent.
     */
    private float fraction = 0.0F;
    /**
     * Static, so every instance shares one fill colour.
     */
    private static Color fillColor = new Color(32, 136, 64);

    /**
     * Set during each paint: the bar's left edge, or the strip's last pixel when progress is
     * positive and the slider is adjustable. Mouse hit tests use the last painted value.
     */
    private int thumbX = 0;
    private boolean dragging = false;
    /**
     * Value of getLabel at mouse press, passed back to a(String) on release or exit.
     */
    private String savedValue = null;

    public ValueSlider(String name, Calendar start, Calendar end) {
        super(name, start, end, 0);
        f(true);
    }

    public void setActive(boolean value) {
        active = value;
    }

    @Override
    public String[] a_3() {
        // The inherited labels come first, then the TaskBar's resource labels. With no resource
        // labels, the inherited array is returned as is. For example, 2 plus 3 labels give a
        // 5-element array.
        String[] labels = super.a_3();
        String[] resourceLabels = ((TaskBar)a()).getResourceLabels();
        String[] combined;
        if(resourceLabels != null && resourceLabels.length != 0) {
            combined = new String[labels.length + resourceLabels.length];
            System.arraycopy(labels, 0, combined, 0, labels.length);
            System.arraycopy(resourceLabels, 0, combined, labels.length, resourceLabels.length);
        } else {
            combined = labels;
        }

        return combined;
    }

    public boolean isActive() {
        return active;
    }

    public void setAdjustable(boolean value) {
        adjustable = value;
    }

    public boolean isAdjustable() {
        return adjustable;
    }

    public void setFraction(float percent) {
        // The input is a percent clamped to 0..100 and stored as 0..1. For example, 150 becomes
        // 1.0 and 45 becomes 0.45. fireStateChanged is skipped while a drag is in progress.
        fraction = Math.max(0.0F, Math.min(100.0F, percent)) / 100.0F;
        if(!dragging) {
            fireStateChanged();
        }

    }

    public float getFraction() {
        return fraction;
    }

    public static void setFillColor(Color color) {
        fillColor = color;
    }

    public static Color getFillColor() {
        return fillColor;
    }

    @Override
    public void processMouseEvent(MouseEvent event) {
        com.dlsc.djt.a.f chart = getChart();
        // Drag handling applies only when a chart exists, chart.b() is 0 and the slider is
        // adjustable; otherwise the superclass gets the event.
        if(chart != null && chart.b() == 0 && adjustable) {
            Cursor cursor = chart.getCursor();
            // With the hand cursor active, press, release and exit are handled here. Other mouse
            // events, such as clicks, never reach the superclass.
            if(cursor != null && cursor.getType() == Cursor.HAND_CURSOR) {
                if(event.getID() == MouseEvent.MOUSE_PRESSED) {
                    dragging = true;
                    savedValue = getLabel();
                } else if(event.getID() == MouseEvent.MOUSE_RELEASED) {
                    // Release ends the drag and restores the saved value before notifying
                    // listeners, so they are told once with the final fraction.
                    dragging = false;
                    a(savedValue);
                    repaint();
                    fireStateChanged();
                } else if(event.getID() == MouseEvent.MOUSE_EXITED) {
                    // Exit restores the saved value and ends and reports any drag in progress,
                    // then passes null to chart.a.
                    a(savedValue);
                    repaint();
                    if(dragging) {
                        dragging = false;
                        fireStateChanged();
                    }

                    chart.a(null);
                }
            } else {
                super.processMouseEvent(event);
            }
        } else {
            super.processMouseEvent(event);
        }

    }

    @Override
    public void processMouseMotionEvent(MouseEvent event) {
        com.dlsc.djt.a.f chart = getChart();
        if(chart != null && chart.b() == 0 && adjustable) {
            if(event.getID() == MouseEvent.MOUSE_MOVED) {
                // Two pixels either side of thumbX count as a hit, so thumbX 100 accepts x from 98
                // to 102.
                if(event.getX() >= thumbX - 2 && event.getX() <= thumbX + 2) {
                    chart.a(new Cursor(Cursor.HAND_CURSOR));
                } else {
                    super.processMouseMotionEvent(event);
                }
            } else if(dragging) {
                // Listeners are not notified here, because dragging is true. Example: bounds.x 10,
                // width 101 and pointer x 60 give 50 / 100 * 100 = 50, so the fraction is 0.5 and
                // the text is 50%. A pointer left of the bar gives 0.
                Rectangle bounds = getBounds();
                // Converts the drag position into a percentage of the bar width
                int percent = (int)(Math.max(0, event.getX() - bounds.x) / (bounds.width - 1.0) * 100.0);
                setFraction((float)percent);
                a(percent + "%");
                repaint();
            } else {
                super.processMouseMotionEvent(event);
            }
        } else {
            super.processMouseMotionEvent(event);
        }

    }

    /**
     * Draws unselected; b draws the same bar as selected.
     */
    public void a(Graphics graphics, int x, int y, int width, int height) {
        a(graphics, x, y, width, height, false);
    }

    public void b(Graphics graphics, int x, int y, int width, int height) {
        a(graphics, x, y, width, height, true);
    }

    /**
     * Outlines the whole component bounds with a 2-pixel antialiased rounded rectangle in a darker
     * shade of the given colour, restoring the previous stroke and hint.
     */
    public void a(Graphics graphics, Color color) {
        graphics.setColor(color.darker());
        Rectangle bounds = getBounds();
        Graphics2D g2 = (Graphics2D)graphics;
        Object antialiasing = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Stroke oldStroke = g2.getStroke();
        g2.setStroke(new BasicStroke(2.0F));
        graphics.drawRoundRect(bounds.x, bounds.y + 1, bounds.width - 1, bounds.height - 2, 13, 13);
        g2.setStroke(oldStroke);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing);
    }

    /**
     * Bar height is the row height minus 8, capped at 20, and centred one pixel below the row
     * middle. For example, height 30 gives barHeight 20, centerY 15 and barY 6. The bar is at
     * least 1 pixel wide.
     */
    protected void a(Graphics graphics, int x, int y, int width, int height, boolean selected) {
        long startTime = c();
        long endTime = d();
        int startX = a.a(startTime);
        int barWidth = Math.max(1, a.b(endTime) - startX);
        int centerY = y + height / 2;
        int barHeight = height - 8;
        if(barHeight > 20) {
            barHeight = 20;
        }

        int barY = centerY + 1 - barHeight / 2;
        if(isActive()) {
            graphics.setColor(a_3.a().getBackground().darker());
            graphics.fillRoundRect(startX + shadowOffset, barY + shadowOffset, barWidth - 1, barHeight - 2, 13, 13);
        }

        // Selected bars take the colour returned by I.a(); others use the component background.
        if(selected) {
            graphics.setColor(com.dlsc.djt.I.a());
        } else {
            graphics.setColor(this.getBackground());
        }

        // In a view that is not flat, the fill becomes a vertical gradient from a brighter shade
        // at the top to the base colour at the bottom.
        if(!((GanttChartView)a_3.a()).isFlat()) {
            ((Graphics2D)graphics).setPaint(new GradientPaint(0.0F, barY, graphics.getColor().brighter(), 0.0F, barY + barHeight - 2, graphics.getColor(), false));
        }

        graphics.fillRoundRect(startX, barY, barWidth, barHeight - 2, 13, 13);
        // thumbX moves to the strip's end only for adjustable bars with progress.
        thumbX = startX;
        float progress = this.getFraction();
        if(progress > 0.0F) {
            if(selected) {
                graphics.setColor(com.dlsc.djt.I.a().darker());
            } else {
                graphics.setColor(this.getBackground().darker());
            }

            int progressX = a(startTime);
            // Strip width is the span from progressX to b(endTime) times the fraction, so a span
            // of 200 and a fraction of 0.45 give 90.
            int progressWidth = (int)((b(endTime) - progressX) * progress);
            int progressY = centerY - 5;
            int progressHeight = 10;
            // barHeight is at most 20 here, so this branch runs: the strip starts 5 pixels below
            // the bar top and is barHeight - 12 tall, for example 8 for a 20-pixel bar.
            if(barHeight < 22) {
                progressY = barY + 5;
                progressHeight = barHeight - 12;
            }

            if(!((GanttChartView)a_3.a()).isFlat()) {
                ((Graphics2D)graphics).setPaint(new GradientPaint(0.0F, progressY, graphics.getColor(), 0.0F, progressY + progressHeight, graphics.getColor().darker(), false));
            }

            graphics.fillRect(progressX, progressY, progressWidth, progressHeight);
            if(adjustable) {
                thumbX = progressX + progressWidth - 1;
            }
        }

        // The border is black when selected. Otherwise it is a darker background, replaced by
        // getBorderColor when a().f() is true and that colour is not null.
        if(selected) {
            graphics.setColor(Color.black);
        } else {
            graphics.setColor(this.getBackground().darker());
            if(a().f()) {
                Color borderColor = getBorderColor();
                if(borderColor != null) {
                    graphics.setColor(borderColor);
                }
            }
        }

        Object antialiasing = ((Graphics2D)graphics).getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        ((Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.drawRoundRect(startX, barY, barWidth - 1, barHeight - 3, 13, 13);
        ((Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing);
        // Records the space above and below the drawn bar within the row. With y 0, height 30 and
        // barY 6, top is 5 and bottom is 30 - 5 - 19 = 6.
        a_4.top = barY - 1 - y;
        a_4.bottom = height - a_4.top - (barHeight - 1);
    }
}
