// Stand-in for the closed Gantt library (com.dlsc.djt): a node of the tree table with children, column values, expansion, selection and change listeners.
package com.dlsc.djt.b;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class k_2 implements com.dlsc.djt.util.k_2 {

    k_2 parent;
    final List<k_2> children = new ArrayList<>();
    private Object[] values;
    private String name;
    boolean expanded;
    boolean selected;
    /** The tree table of a top node; set when the node is added to the view. */
    protected f tree;
    private final List<ChangeListener> listeners = new ArrayList<>();

    public k_2() {
    }

    public k_2(String name) { this.name = name; }
    /** The parent, null for a top node. */
    public k_2 a() { return parent; }
    public k_2[] getChildren() { return children.isEmpty() ? null : children.toArray(new k_2[0]); }
    public Object[] getValues() { return values; }

    public f getTree() {
        k_2 node = this;
        while (node.parent != null) {
            node = node.parent;
        }
        return node.tree;
    }

    public String getName() { return name; }

    /** Removes a child. */
    public void a(k_2 child) {
        f table = getTree();
        if (children.remove(child)) {
            child.parent = null;
            if (table != null) table.removed(child);
        }
        refresh();
    }

    /** Adds children, taking them from their former parent. */
    public void a(k_2[] nodes) {
        for (k_2 node : nodes) {
            if (node.parent != null && node.parent != this) {
                node.parent.children.remove(node);
            }
            if (!children.contains(node)) {
                children.add(node);
            }
            node.parent = this;
        }
        refresh();
    }

    public void addChild(k_2 child) { a(new k_2[]{child}); }

    /** True when this node is an ancestor of the given node. */
    public boolean b(k_2 node) {
        for (k_2 n = node.parent; n != null; n = n.parent) {
            if (n == this) {
                return true;
            }
        }
        return false;
    }

    /** Expanded. */
    public boolean h() { return expanded; }
    /** Selected. */
    public boolean f() { return selected; }
    /** The column the rows are sorted by; the stand-in does not sort. */
    public int getSortColumn() { return -1; }

    /** The visible row index, -1 when hidden. */
    public int e() {
        f table = getTree();
        return table == null ? -1 : table.rows().indexOf(this);
    }

    /** The level, 0 for a top node. */
    public int d() {
        int level = 0;
        for (k_2 n = parent; n != null; n = n.parent) {
            level++;
        }
        return level;
    }

    /** Sets the column values and fires a change event. */
    public void a(Object[] values) { a(values, true); }

    public void a(Object[] values, boolean notify) {
        this.values = values;
        if (notify) {
            fire();
        }
        refresh();
    }

    /** The value under the column with this header. */
    public Object a(String header) {
        int index = column(header);
        return values != null && index >= 0 && index < values.length ? values[index] : null;
    }

    /** Sets the value under the column with this header and fires a change event. */
    public void a(String header, Object value) {
        int index = column(header);
        if (index < 0) {
            return;
        }
        if (values == null || values.length <= index) {
            values = Arrays.copyOf(values == null ? new Object[0] : values, index + 1);
        }
        values[index] = value;
        fire();
        refresh();
    }

    public void b(ChangeListener listener) { listeners.add(listener); }
    public void addChangeListener(ChangeListener listener) { b(listener); }
    /** The row font; null for the table font. */
    public Font getLabelFont() { return null; }
    /** The bold row font; null for none. */
    public Font getBoldFont() { return null; }

    private int column(String header) {
        f table = getTree();
        if (table != null && header != null) {
            for (int i = 0; i < table.columns.length; i++) {
                if (header.equals(table.columns[i].header)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void fire() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.stateChanged(event);
        }
    }

    private void refresh() {
        f table = getTree();
        if (table != null) {
            table.a(true);
        }
    }
}
