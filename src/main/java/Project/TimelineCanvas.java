/*
 * Paints a timeline model's tree, time scale and chart into one Graphics as a single picture, at a
 * given offset and zoom. The constructor lays the component out at its preferred size;
 * paintComponent then resizes the three parts to cover the offset plus this canvas, sets fonts and
 * row height for the zoom, paints them side by side with buffering off, and finally puts sizes,
 * row height and buffering back. The model must be a ProjectTimeLinePanel or a ResourceTimeLine,
 * since the font is taken from one of those two.
 */
package Project;

import com.dlsc.djt.a.GanttChartView;
import com.dlsc.djt.a.CalendarTimeScale;
import com.dlsc.djt.b.f;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Shape;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JComponent;
import javax.swing.JFrame;

/** Component that paints the tree and chart parts of a timeline together */
class TimelineCanvas extends JComponent {

  private final int offsetX, offsetY, mode, zoom;
  private final com.dlsc.djt.a.E model;
  private final boolean refreshOnPaint;
  final MainPanel mainPanel;

  /**
   * offsetX and offsetY pick the part of the full timeline that appears at this canvas's origin;
   * mode selects the extra step taken before painting.
   */
  TimelineCanvas(MainPanel mainPanel, com.dlsc.djt.a.E m, int offsetX, int offsetY, int mode,
      boolean refreshOnPaint, Dimension prefSize, int zoom) {
    this.mainPanel = mainPanel;
    model = m;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.mode = mode;
    this.refreshOnPaint = refreshOnPaint;
    this.zoom = zoom;
    setPreferredSize(prefSize);
    setDoubleBuffered(false);
    // Packing a frame that is never shown lays this component out at its preferred size, so
    // getWidth and getHeight hold that size when paintComponent runs. The frame is then released.
    JFrame f = new JFrame();
    f.getContentPane().add(this);
    f.pack();
    f.dispose();
  }

  public void paintComponent(Graphics g) {
    if (model == null) {
      return;
    }
    CalendarTimeScale sp = (CalendarTimeScale) model.a();
    f sb = model.b();
    GanttChartView ib = (GanttChartView) model.getChart();
    // Read before the resizing below, and used later to place the chart below the time scale.
    int dy = sb.j();
    Font font;
    if (model instanceof ProjectTimeLinePanel) {
      font = ((ProjectTimeLinePanel) model).createFont(true, this.zoom);
    } else {
      font = ((ResourceTimeLine) model).updateFont(true, this.zoom);
    }
    // The parts are sized to reach offset plus canvas size, so the painted area exists in their
    // coordinates; the sizes are reset after painting.
    sb.a(offsetY + getHeight(), font, this.zoom);
    ib.a(offsetX + getWidth(), offsetY + getHeight(), font, this.zoom);
    sp.a(offsetX + getWidth(), getHeight(), font, this.zoom);
    int rh = sb.i();
    // Example: at zoom 150 rows become 30 high for a project and 45 for a resource; the old height
    // rh is put back at the end.
    sb.f(model instanceof ProjectTimeLinePanel ? 20 * this.zoom / 100 : 30 * this.zoom / 100);
    sb.q();
    sb.k();
    sb.d(0);
    // Mode 0 calls model.u(); mode 1 gives sp.e today's date with the time fields at zero.
    if (mode == 0) {
      model.u();
    } else if (mode == 1) {
      Calendar c = Calendar.getInstance();
      sp.e(new GregorianCalendar(c.get(Calendar.YEAR),
          c.get(Calendar.MONTH), c.get(Calendar.DATE)));
    }
    if (refreshOnPaint) {
      mainPanel.expandAll();
    }
    // Don't use buffering for the components while painting into the given graphics
    sp.setDoubleBuffered(false);
    sb.setDoubleBuffered(false);
    ib.setDoubleBuffered(false);
    Shape clip = g.getClip();
    // Shifts so that point (offsetX, offsetY) of the parts lands at the canvas origin, and clips
    // to the canvas area in those coordinates.
    g.translate(-offsetX, -offsetY);
    g.setClip(offsetX, offsetY, getWidth(), getHeight());
    // The tree is painted only when the offset starts inside it; the new clip then begins 30
    // pixels left of the tree's right edge, so the time scale and chart cannot paint over the rest
    // of the tree.
    if (offsetX < sb.getWidth()) {
      sb.paint(g);
      g.setClip(offsetX + sb.getWidth() - 30, offsetY,
          getWidth() - (sb.getWidth() - 30), getHeight());
    }
    // The time scale is drawn right of the tree and the chart dy lower; the translations are then
    // undone in reverse order so g returns to the caller's origin and clip.
    g.translate(sb.getWidth(), 0);
    sp.paintComponent(g);
    g.translate(0, dy);
    ib.paintComponent(g);
    g.translate(-sb.getWidth(), -dy);
    g.translate(offsetX, offsetY);
    g.setClip(clip);
    // The tree is reset with zoom 100, the time scale and chart with this.zoom.
    sb.a(0, null, 100);
    ib.a(0, 0, null, this.zoom);
    sp.a(0, 0, null, this.zoom);
    sb.f(rh);
    sp.setDoubleBuffered(true);
    sb.setDoubleBuffered(true);
    ib.setDoubleBuffered(true);
  }
}
