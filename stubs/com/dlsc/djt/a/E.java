// Stand-in for the closed Gantt library (com.dlsc.djt): the Gantt view: the tree table left and the chart under its time
// scale right, in a split pane; the chart's vertical scrolling moves the tree rows with it.
package com.dlsc.djt.a;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public abstract class E extends JPanel {

    private final List<a_2> nodes = new ArrayList<>();
    private final com.dlsc.djt.b.f tree;
    private final L scale;
    private final f chart;
    q editListener;
    C linkFactory;

    public E(String name) {
        setLayout(new BorderLayout());
        setName(name);
        tree = createTreeModel();
        scale = a(null, null, 0, 30 * L.DAY, L.DAY);
        chart = a(scale, tree, this);
        JScrollPane pane = new JScrollPane(chart, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        pane.setColumnHeaderView(scale);
        pane.getVerticalScrollBar().setUnitIncrement(16);
        pane.getHorizontalScrollBar().setUnitIncrement(16);
        pane.getViewport().addChangeListener(event -> tree.repaint());
        tree.addMouseWheelListener(event -> {
            JScrollBar bar = pane.getVerticalScrollBar();
            bar.setValue(bar.getValue() + event.getWheelRotation() * tree.i());
        });
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tree, pane);
        split.setDividerLocation(450);
        add(split, BorderLayout.CENTER);
    }

    /** Creates the tree table. */
    protected abstract com.dlsc.djt.b.f createTreeModel();

    /** Creates the time scale; a null start means today and (unitTo - unitFrom) / cellSize days. */
    protected abstract L a(Calendar from, Calendar to, long unitFrom, long unitTo, long cellSize);

    /** Creates the chart. */
    protected abstract f a(L scale, com.dlsc.djt.b.f tree, E view);

    /** Called when the view is disposed. */
    public void a_3() {
    }

    /** The time scale. */
    public L a() { return scale; }
    public f getChart() { return chart; }
    /** The top rows. */
    public a_2[] getNodes() { return nodes.toArray(new a_2[0]); }
    /** The tree table. */
    public com.dlsc.djt.b.f b() { return tree; }
    public void a(q listener) { editListener = listener; }
    public void a(C factory) { linkFactory = factory; }

    /** Adds a top row. */
    public void a(a_2 node) {
        nodes.add(node);
        node.attach(tree);
        if (node instanceof com.dlsc.djt.a.c.d) {
            ((com.dlsc.djt.a.c.d) node).a = scale;
        }
        tree.a(true);
    }

    /** Removes a top row. */
    public void a(a_2 node, boolean removeLinks) {
        nodes.remove(node);
        tree.removed(node);
        tree.a(true);
    }

    /** The backgrounds of even and odd rows. */
    public void a(Color even, Color odd) {
        tree.setBackground(even);
        tree.putClientProperty("djt.odd", odd);
        tree.repaint();
        chart.repaint();
    }

    /** Removes all rows and so their links. */
    public void o() {
        nodes.clear();
        tree.a(true);
    }

    /** Scrolls to the first bar. */
    public void u() {
        long first = Long.MAX_VALUE;
        for (a_2 node : nodes) {
            first = Math.min(first, first(node));
        }
        if (first != Long.MAX_VALUE) {
            scale.e(first);
        }
    }

    private static long first(com.dlsc.djt.b.k_2 node) {
        long first = Long.MAX_VALUE;
        b[] bars = node instanceof a_2 ? ((a_2) node).b() : null;
        for (int i = 0; bars != null && i < bars.length; i++) {
            first = Math.min(first, bars[i].c());
        }
        com.dlsc.djt.b.k_2[] children = node.getChildren();
        for (int i = 0; children != null && i < children.length; i++) {
            first = Math.min(first, first(children[i]));
        }
        return first;
    }
}
