// Stand-in for the closed Gantt library (com.dlsc.djt): the chart. It paints one row per visible tree row, the bars where
// the time scale puts their dates, and the links between bars. Mouse modes: 0 select (events go on to the bar under the
// pointer), 3 move, 4 resize, 5 new link.
package com.dlsc.djt.a;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.ToolTipManager;
import com.dlsc.djt.b.k_2;

public abstract class f extends JComponent {

    final L scale;
    final com.dlsc.djt.b.f tree;
    final E view;
    private int mode;
    private b pressed, hover;
    private z hoverLink;
    private Point pressPoint, dragPoint;
    private Calendar oldStart, oldEnd;
    private boolean resizeStart, changed;
    protected int printWidth;
    protected Font printFont;

    protected f(L scale, com.dlsc.djt.b.f tree, E view) {
        this.scale = scale;
        this.tree = tree;
        this.view = view;
        scale.chart = this;
        setOpaque(true);
        enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK | java.awt.AWTEvent.MOUSE_MOTION_EVENT_MASK);
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    public void c(boolean value) { }
    /** The mouse mode: 0 select, 3 move, 4 resize, 5 new link. */
    public int b() { return mode; }

    public void a(int newMode) {
        mode = newMode;
        setCursor(Cursor.getPredefinedCursor(mode == 3 ? Cursor.MOVE_CURSOR : mode == 4 ? Cursor.E_RESIZE_CURSOR : mode == 5 ? Cursor.CROSSHAIR_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    public void a(Cursor cursor) { setCursor(cursor); }
    /** The chart component. */
    public f a() { return this; }

    /** Clears the bar selection. */
    public void d() {
        for (b bar : bars(visibleRows())) {
            bar.selected = false;
        }
        repaint();
    }

    /** The bar at this point, null for none. */
    public b a(int x, int y) {
        List<k_2> rows = visibleRows();
        int row = y / tree.i();
        if (row < 0 || row >= rows.size() || !(rows.get(row) instanceof a_2)) {
            return null;
        }
        b[] bars = ((a_2) rows.get(row)).b();
        for (int i = bars == null ? -1 : bars.length - 1; i >= 0; i--) {
            Rectangle bounds = bars[i].getBounds();
            if (x >= bounds.x - 2 && x <= bounds.x + bounds.width + 2) {
                return bars[i];
            }
        }
        return null;
    }

    /** The link at this point, null for none. */
    public z linkAt(int x, int y) {
        List<k_2> rows = visibleRows();
        for (b bar : bars(rows)) {
            for (z link : links(bar, rows)) {
                int[][] path = path(link);
                for (int i = 0; i + 1 < path[0].length; i++) {
                    if (Line2D.ptSegDist(path[0][i], path[1][i], path[0][i + 1], path[1][i + 1], x, y) <= 3) {
                        return link;
                    }
                }
            }
        }
        return null;
    }

    public Dimension getPreferredSize() {
        int viewport = getParent() != null ? getParent().getHeight() : 0;
        return new Dimension(scale.a(scale.end), Math.max(viewport, visibleRows().size() * tree.i()));
    }

    public String getToolTipText(MouseEvent event) {
        b bar = a(event.getX(), event.getY());
        z link = bar == null ? linkAt(event.getX(), event.getY()) : null;
        String text = bar != null ? bar.getToolTipText() : link != null ? link.getToolTipText() : null;
        return text == null ? null : "<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</html>";
    }

    /** The visible rows; gives each bar its scale, chart and bounds. */
    List<k_2> visibleRows() {
        List<k_2> rows = new ArrayList<>();
        k_2[] top = tree.d();
        if (top != null) {
            for (k_2 node : top) {
                addVisible(node, rows);
            }
        }
        int height = tree.i();
        for (int row = 0; row < rows.size(); row++) {
            b[] bars = rows.get(row) instanceof a_2 ? ((a_2) rows.get(row)).b() : null;
            for (int i = 0; bars != null && i < bars.length; i++) {
                b bar = bars[i];
                bar.a = scale;
                bar.a_3 = this;
                int x = scale.a(bar.c());
                int width = Math.max(1, scale.b(bar.d()) - x);
                if (bar instanceof com.dlsc.djt.a.c.c) {
                    x -= 5;
                    width = 10;
                }
                bar.setBounds(x, row * height, width, height);
            }
        }
        return rows;
    }

    private static void addVisible(k_2 node, List<k_2> rows) {
        rows.add(node);
        k_2[] children = node.h() ? node.getChildren() : null;
        for (int i = 0; children != null && i < children.length; i++) {
            addVisible(children[i], rows);
        }
    }

    private static List<b> bars(List<k_2> rows) {
        List<b> all = new ArrayList<>();
        for (k_2 row : rows) {
            b[] bars = row instanceof a_2 ? ((a_2) row).b() : null;
            for (int i = 0; bars != null && i < bars.length; i++) {
                all.add(bars[i]);
            }
        }
        return all;
    }

    /** The links starting at the bar whose target is on a visible row. */
    private static List<z> links(b bar, List<k_2> rows) {
        List<z> out = new ArrayList<>();
        if (bar.getLinks() != null) {
            for (Object item : bar.getLinks()) {
                z link = (z) item;
                if (link.a() == bar && rows.contains(link.b().a())) {
                    out.add(link);
                }
            }
        }
        return out;
    }

    private static int middle(b bar) {
        Rectangle r = bar.getBounds();
        return r.y + bar.a_4.top + (r.height - bar.a_4.top - bar.a_4.bottom) / 2;
    }

    /** The corners of a link: from the end of the source bar to the start of the target bar. */
    private static int[][] path(z link) {
        Rectangle from = link.a().getBounds(), to = link.b().getBounds();
        int x1 = from.x + from.width, y1 = middle(link.a()), x2 = to.x, y2 = middle(link.b());
        if (x2 >= x1 + 12) {
            return new int[][]{{x1, x1 + 6, x1 + 6, x2}, {y1, y1, y2, y2}};
        }
        int ym = y2 > y1 ? to.y : to.y + to.height;
        return new int[][]{{x1, x1 + 6, x1 + 6, x2 - 6, x2 - 6, x2}, {y1, y1, ym, ym, y2, y2}};
    }

    protected void paintComponent(Graphics graphics) {
        List<k_2> rows = visibleRows();
        Graphics2D g = (Graphics2D) graphics.create();
        if (printWidth > 0) {
            g.translate(-scale.a(scale.n()), 0);
        }
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (printFont != null) {
            g.setFont(printFont);
        } else if (getFont() != null) {
            g.setFont(getFont());
        }
        Rectangle clip = g.getClipBounds();
        if (clip == null) {
            clip = new Rectangle(0, 0, getWidth(), getHeight());
        }
        // A print clip may reach above the rows into the scale's place: paint only from row 0 down.
        g.clipRect(clip.x, 0, clip.width, Math.max(0, clip.y + clip.height));
        clip = g.getClipBounds();
        int height = tree.i();
        Color odd = (Color) tree.getClientProperty("djt.odd");
        g.setColor(tree.getBackground());
        g.fill(clip);
        for (int row = 0; row < rows.size(); row++) {
            if (row % 2 == 1 && odd != null) {
                g.setColor(odd);
                g.fillRect(clip.x, row * height, clip.width, height);
            }
        }
        if (scale.grid) {
            g.setColor(scale.gridColor);
            for (int x = clip.x / scale.cellWidth() * scale.cellWidth(); x <= clip.x + clip.width; x += scale.cellWidth()) {
                g.drawLine(x, clip.y, x, clip.y + clip.height);
            }
        }
        int today = scale.a(System.currentTimeMillis());
        g.setColor(Color.red);
        g.drawLine(today, clip.y, today, clip.y + clip.height);
        for (int row = 0; row < rows.size(); row++) {
            b[] bars = rows.get(row) instanceof a_2 ? ((a_2) rows.get(row)).b() : null;
            for (int i = 0; bars != null && i < bars.length; i++) {
                b bar = bars[i];
                Rectangle bounds = bar.getBounds();
                if (bounds.y > clip.y + clip.height || bounds.y + bounds.height < clip.y) {
                    continue;
                }
                if (bar.selected) {
                    bar.b(g, 0, row * height, getWidth(), height);
                } else {
                    bar.a(g, 0, row * height, getWidth(), height);
                }
                if (bar == pressed && (mode == 3 || mode == 4)) {
                    bar.a(g, Color.blue);
                }
                String[] labels = bar instanceof com.dlsc.djt.a.c.c ? new String[0] : bar.a_3();
                if (labels.length > 0) {
                    g.setColor(Color.darkGray);
                    g.drawString(String.join(", ", labels), bounds.x + bounds.width + 6, row * height + (height + g.getFontMetrics().getAscent()) / 2 - 2);
                }
            }
        }
        for (b bar : bars(rows)) {
            for (z link : links(bar, rows)) {
                int[][] path = path(link);
                int n = path[0].length;
                g.setColor(link.color != null ? link.color : Color.black);
                g.drawPolyline(path[0], path[1], n);
                int x = path[0][n - 1], y = path[1][n - 1];
                g.fillPolygon(new int[]{x, x - 6, x - 6}, new int[]{y, y - 4, y + 4}, 3);
            }
        }
        if (mode == 5 && pressed != null && dragPoint != null) {
            Rectangle r = pressed.getBounds();
            g.setColor(Color.black);
            g.drawLine(r.x + r.width, middle(pressed), dragPoint.x, dragPoint.y);
        }
        g.dispose();
    }

    protected void processMouseEvent(MouseEvent event) {
        super.processMouseEvent(event);
        int id = event.getID();
        if (id == MouseEvent.MOUSE_PRESSED) {
            pressed(event);
        } else if (id == MouseEvent.MOUSE_RELEASED) {
            released(event);
        } else if (id == MouseEvent.MOUSE_EXITED && pressed == null) {
            hover(null, event);
        }
    }

    protected void processMouseMotionEvent(MouseEvent event) {
        super.processMouseMotionEvent(event);
        if (event.getID() == MouseEvent.MOUSE_MOVED) {
            b bar = a(event.getX(), event.getY());
            hover(bar, event);
            z link = bar == null ? linkAt(event.getX(), event.getY()) : null;
            if (link != hoverLink) {
                if (hoverLink != null) {
                    hoverLink.processMouseEvent(copy(hoverLink, event, MouseEvent.MOUSE_EXITED));
                }
                if (link != null) {
                    link.processMouseEvent(copy(link, event, MouseEvent.MOUSE_ENTERED));
                }
                hoverLink = link;
            }
            if (mode == 0 && bar != null) {
                setCursor(null);
                bar.processMouseMotionEvent(copy(bar, event, event.getID()));
            }
        } else if (pressed != null) {
            dragged(event);
        }
    }

    private void hover(b bar, MouseEvent event) {
        if (bar != hover && hover != null && mode == 0) {
            hover.processMouseEvent(copy(hover, event, MouseEvent.MOUSE_EXITED));
        }
        hover = bar;
    }

    private static MouseEvent copy(JComponent target, MouseEvent event, int id) {
        return new MouseEvent(target, id, event.getWhen(), event.getModifiersEx(), event.getX(), event.getY(),
                event.getClickCount(), event.isPopupTrigger(), event.getButton());
    }

    private boolean editable(b bar) {
        return bar != null && !(bar instanceof com.dlsc.djt.a.c.c) && bar.a() != null && bar.a().isSchedulable(mode);
    }

    private void pressed(MouseEvent event) {
        b bar = a(event.getX(), event.getY());
        pressPoint = event.getPoint();
        dragPoint = null;
        changed = false;
        pressed = null;
        if (mode == 0) {
            d();
            if (bar != null) {
                bar.selected = true;
                pressed = bar;
                bar.processMouseEvent(copy(bar, event, event.getID()));
            }
        } else if ((mode == 3 || mode == 4) && editable(bar)) {
            pressed = bar;
            oldStart = (Calendar) bar.getStart().clone();
            oldEnd = (Calendar) bar.b().clone();
            resizeStart = event.getX() < bar.getBounds().getCenterX();
        } else if (mode == 5 && bar != null) {
            pressed = bar;
        }
        repaint();
    }

    private void dragged(MouseEvent event) {
        dragPoint = event.getPoint();
        if (mode == 0) {
            pressed.processMouseMotionEvent(copy(pressed, event, event.getID()));
            return;
        }
        long delta = scale.snap(scale.time(event.getX()) - scale.time(pressPoint.x));
        if (mode == 3) {
            pressed.a(shift(oldStart, delta));
            pressed.b(shift(oldEnd, delta));
        } else if (mode == 4 && resizeStart) {
            pressed.a(shift(oldStart, Math.min(delta, oldEnd.getTimeInMillis() - oldStart.getTimeInMillis() - scale.snap(L.DAY))));
        } else if (mode == 4) {
            pressed.b(shift(oldEnd, Math.max(delta, oldStart.getTimeInMillis() - oldEnd.getTimeInMillis() + scale.snap(L.DAY))));
        }
        changed = mode == 5 || delta != 0;
        repaint();
    }

    private static Calendar shift(Calendar time, long delta) {
        Calendar shifted = (Calendar) time.clone();
        shifted.setTimeInMillis(time.getTimeInMillis() + delta);
        return shifted;
    }

    private void released(MouseEvent event) {
        b bar = pressed;
        pressed = null;
        if (bar == null) {
            return;
        }
        if (mode == 0) {
            bar.processMouseEvent(copy(bar, event, event.getID()));
        } else if (mode == 3 && changed && view.editListener != null) {
            view.editListener.a(new o(bar));
        } else if (mode == 4 && changed && view.editListener != null) {
            view.editListener.a(new B(bar, oldStart, bar.getStart(), bar.b()));
        } else if (mode == 5) {
            b target = a(event.getX(), event.getY());
            if (target != null && target != bar) {
                z link = view.linkFactory != null ? view.linkFactory.a(bar, target, 0, 0) : new z(bar, target, 0, 0, 1, Color.black);
                if (link != null) {
                    z.fireCreated(link);
                }
            }
        }
        dragPoint = null;
        repaint();
    }
}
