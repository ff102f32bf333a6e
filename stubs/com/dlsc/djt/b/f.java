// Stand-in for the closed Gantt library (com.dlsc.djt): the tree table beside the chart: a header, one row per visible node,
// extra columns with cell editors, selection, expansion, and indent of rows. Rows scroll with the chart.
package com.dlsc.djt.b;

import com.dlsc.djt.DateCellEditor;
import com.dlsc.djt.a.E;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class f extends JComponent {

    /** The width left free before the tree column's text, where the library's row header stands. */
    private static final int ROW_HEADER = 30;
    private final List<m_2> listeners = new ArrayList<>();
    private final a_2 treeColumn = new a_2("");
    a_2[] columns = new a_2[0];
    private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    private boolean editable = true, verticalLines, horizontalLines;
    private int rowHeight = 20;
    private Color selectionBackground = new Color(255, 237, 224), selectionForeground = Color.black, gridColor = Color.lightGray;
    private k_2 movedNode, previousParent;
    private int printHeight;
    private Font printFont;
    private p_2 options;
    private final Set<Component> preparedEditors = new HashSet<>();
    private Component editorComponent;
    private k_2 editNode;
    private a_2 editColumn;
    private k_2 pressNode;
    private boolean pressWasSelected, toggled;
    private int resizeColumn = -1, resizeWidth;
    private boolean moving;

    public f() {
        setLayout(null);
        setFocusable(true);
        setOpaque(true);
        setBackground(Color.white);
        treeColumn.width = 200;
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                pressed(e);
            }

            public void mouseReleased(MouseEvent e) {
                released(e);
            }

            public void mouseClicked(MouseEvent e) {
                clicked(e);
            }

            public void mouseDragged(MouseEvent e) {
                dragged(e);
            }

            public void mouseMoved(MouseEvent e) {
                setCursor(e.getY() < j() && columnEdge(e.getX()) >= 0 ? Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR) : null);
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        updateUI();
    }

    public void a(m_2 listener) { listeners.add(listener); }

    /** The format of Calendar cells. */
    public void a(DateFormat format) {
        dateFormat = format;
        repaint();
    }

    /** Cells may be edited (the default). */
    public void k(boolean value) { editable = value; }

    /** Rows may be moved by drag and drop; the stand-in moves rows by indent and unindent only. */
    public void h(boolean value) {
    }

    /** The extra columns, after the tree column. */
    public void a(a_2[] extraColumns) {
        columns = extraColumns;
        a(true);
    }

    /** The header of the tree column. */
    public String c() { return treeColumn.header; }

    public void c(String header) {
        treeColumn.header = header;
        repaint();
    }

    /** The column with this header. */
    public a_2 a(String header) {
        for (a_2 column : allColumns()) {
            if (column.header != null && column.header.equals(header)) {
                return column;
            }
        }
        return null;
    }

    /** Restores the column widths written by a(). */
    public void setColumnLayout(String layout) {
        if (layout == null) {
            return;
        }
        String[] widths = layout.split(",");
        a_2[] all = allColumns();
        for (int i = 0; i < widths.length && i < all.length; i++) {
            try {
                all[i].width = Integer.parseInt(widths[i].trim());
            } catch (NumberFormatException e) {
                // keeps the width
            }
        }
        a(true);
    }

    /** The column widths, comma separated. */
    public String a() {
        StringBuilder layout = new StringBuilder();
        for (a_2 column : allColumns()) {
            layout.append(layout.length() > 0 ? "," : "").append(column.width);
        }
        return layout.toString();
    }

    /** The row height. */
    public void f(int height) {
        rowHeight = Math.max(4, height);
        a(true);
    }

    public int i() { return rowHeight; }

    /** Vertical and horizontal grid lines. */
    public void a(boolean vertical, boolean horizontal) {
        verticalLines = vertical;
        horizontalLines = horizontal;
        repaint();
    }

    public void b(Color color) {
        selectionBackground = color;
        repaint();
    }

    public void c(Color color) {
        selectionForeground = color;
        repaint();
    }

    public void d(Color color) {
        gridColor = color;
        repaint();
    }

    /** The structure below this node changed. */
    public void e(k_2 node) { a(true); }

    /** Expands the node. */
    public void d(k_2 node) {
        node.expanded = true;
        a(true);
    }

    /** Expands the node and all nodes below it. */
    public void f(k_2 node) {
        node.expanded = true;
        for (k_2 child : node.children) {
            f(child);
        }
        a(true);
    }

    /** Lays the rows out again, here and in the chart. */
    public void a(boolean relayout) {
        revalidate();
        repaint();
        E view = view();
        if (view != null && view.getChart() != null) {
            view.getChart().revalidate();
            view.getChart().repaint();
        }
    }

    /** Cancels cell editing. */
    public void q() { stopEditing(false); }

    /** Clears the row selection. */
    public void k() {
        List<k_2> all = new ArrayList<>();
        collect(d(), all);
        for (k_2 node : all) {
            if (node.selected) select(node, false);
        }
        repaint();
    }

    /** Selects the node. */
    public void a(k_2 node) {
        if (!node.selected) select(node, true);
        repaint();
    }

    /** A node leaving the tree, and the rows below it, leave the selection too; a moved node stays selected. */
    public void removed(k_2 node) {
        if (node.selected && !moving) select(node, false);
        for (k_2 child : node.children) removed(child);
    }

    private void select(k_2 node, boolean selected) {
        node.selected = selected;
        for (m_2 listener : new ArrayList<>(listeners)) {
            listener.a(node, selected);
        }
    }

    /** Scrolls the row into view. */
    public void a(int row) {
        JViewport viewport = viewport();
        if (viewport != null && row >= 0) {
            ((JComponent) viewport.getView()).scrollRectToVisible(new Rectangle(viewport.getViewPosition().x, row * rowHeight, 1, rowHeight));
        }
    }

    /** Scrolls to the row. */
    public void d(int row) {
        JViewport viewport = viewport();
        if (viewport != null) {
            viewport.setViewPosition(new Point(viewport.getViewPosition().x, Math.max(0, row * rowHeight)));
        }
        repaint();
    }

    /** The node moved by the last indent or unindent. */
    public k_2 getMovedNode() { return movedNode; }
    /** The former parent of the moved node. */
    public k_2 getPreviousParent() { return previousParent; }

    /** The index of the selected row, -1 for none. */
    public int b() {
        List<k_2> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).selected) {
                return i;
            }
        }
        return -1;
    }

    /** Indents the selected row under its previous sibling, or moves it up one level. */
    public void b(boolean indent) {
        int row = b();
        if (row < 0) {
            return;
        }
        k_2 node = rows().get(row);
        List<? extends k_2> siblings = node.parent != null ? node.parent.children : java.util.Arrays.asList(d());
        int index = siblings.indexOf(node);
        if (indent && index > 0) {
            move(node, siblings.get(index - 1));
        } else if (!indent && node.parent != null) {
            move(node, node.parent.parent);
        }
    }

    /** The top nodes. */
    public k_2[] d() {
        E view = view();
        return view == null ? null : view.getNodes();
    }

    /** The vertical scroll offset. */
    public int e() {
        JViewport viewport = viewport();
        return viewport == null ? 0 : viewport.getViewPosition().y;
    }

    /** The header height. */
    public int j() {
        E view = view();
        return view == null ? 36 : view.a().getPreferredSize().height;
    }

    /** The first row, counted from the scroll offset. */
    public int f() { return 0; }
    /** The row count, with the header and a free row below the last. */
    public int g() { return rows().size() + 2; }

    /** Printing: height and font; a height of 0 ends it. */
    public void a(int height, Font font, int zoom) {
        printHeight = height;
        printFont = font;
    }

    public void a(p_2 button) {
        options = button;
        add(button);
    }

    public void doLayout() {
        if (options != null) {
            options.setBounds(getWidth() - 20, 0, 20, j());
        }
    }

    List<k_2> rows() {
        List<k_2> rows = new ArrayList<>();
        k_2[] top = d();
        if (top != null) {
            for (k_2 node : top) {
                addVisible(node, rows);
            }
        }
        return rows;
    }

    private static void addVisible(k_2 node, List<k_2> rows) {
        rows.add(node);
        if (node.expanded) {
            for (k_2 child : node.children) {
                addVisible(child, rows);
            }
        }
    }

    private static void collect(k_2[] nodes, List<k_2> all) {
        if (nodes != null) {
            for (k_2 node : nodes) {
                all.add(node);
                collect(node.getChildren(), all);
            }
        }
    }

    private a_2[] allColumns() {
        a_2[] all = new a_2[columns.length + 1];
        all[0] = treeColumn;
        System.arraycopy(columns, 0, all, 1, columns.length);
        return all;
    }

    private E view() { return (E) SwingUtilities.getAncestorOfClass(E.class, this); }

    private JViewport viewport() {
        E view = view();
        return view != null && view.getChart() != null && view.getChart().getParent() instanceof JViewport ? (JViewport) view.getChart().getParent() : null;
    }

    private k_2 rowAt(int y) {
        List<k_2> rows = rows();
        int row = y < j() ? -1 : (y - j() + e()) / rowHeight;
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    private int columnAt(int x) {
        a_2[] all = allColumns();
        for (int i = 0, left = 0; i < all.length; left += all[i].width, i++) {
            if (x < left + all[i].width) {
                return i;
            }
        }
        return -1;
    }

    private int columnEdge(int x) {
        a_2[] all = allColumns();
        for (int i = 0, right = 0; i < all.length; i++) {
            right += all[i].width;
            if (Math.abs(x - right) <= 3) {
                return i;
            }
        }
        return -1;
    }

    private void move(k_2 node, k_2 newParent) {
        E view = view();
        k_2 oldParent = node.parent;
        moving = true;
        if (oldParent != null) {
            oldParent.a(node);
        } else {
            view.a((com.dlsc.djt.a.a_2) node, true);
        }
        moving = false;
        if (newParent != null) {
            newParent.expanded = true;
            newParent.a(new k_2[]{node});
        } else {
            view.a((com.dlsc.djt.a.a_2) node);
        }
        movedNode = node;
        previousParent = oldParent;
        for (m_2 listener : new ArrayList<>(listeners)) {
            listener.a(new k_2[]{node});
        }
        a(true);
    }

    private void fire(k_2 node, MouseEvent event) {
        for (m_2 listener : new ArrayList<>(listeners)) {
            listener.a(node, event);
        }
    }

    private void pressed(MouseEvent e) {
        requestFocusInWindow();
        pressNode = null;
        toggled = false;
        if (e.getY() < j()) {
            resizeColumn = columnEdge(e.getX());
            resizeWidth = resizeColumn >= 0 ? allColumns()[resizeColumn].width - e.getX() : 0;
            return;
        }
        k_2 node = rowAt(e.getY());
        if (node == null) {
            return;
        }
        stopEditing(true);
        pressNode = node;
        pressWasSelected = node.selected;
        int indent = ROW_HEADER + 16 * node.d();
        if (!node.children.isEmpty() && e.getX() >= indent && e.getX() < indent + 16) {
            node.expanded = !node.expanded;
            toggled = true;
            a(true);
            return;
        }
        if (e.isControlDown()) {
            if (node.selected) {
                select(node, false);
                repaint();
            } else {
                a(node);
            }
        } else if (!node.selected) {
            k();
            a(node);
        }
        fire(node, e);
    }

    private void released(MouseEvent e) {
        if (resizeColumn >= 0) {
            resizeColumn = -1;
            return;
        }
        if (pressNode != null && !toggled) {
            fire(pressNode, e);
        }
    }

    private void clicked(MouseEvent e) {
        k_2 node = rowAt(e.getY());
        if (node == null || node != pressNode || toggled) {
            return;
        }
        int column = columnAt(e.getX());
        if (e.getClickCount() == 1 && pressWasSelected && editable && column > 0 && !e.isControlDown()) {
            startEditing(node, column);
        }
        fire(node, e);
    }

    private void dragged(MouseEvent e) {
        if (resizeColumn >= 0) {
            a_2 column = allColumns()[resizeColumn];
            int old = column.width;
            column.width = Math.max(10, e.getX() + resizeWidth);
            for (m_2 listener : new ArrayList<>(listeners)) {
                listener.a(resizeColumn, column.width, old);
            }
            repaint();
        }
    }

    private void startEditing(k_2 node, int column) {
        a_2 col = allColumns()[column];
        if (col.editor == null || col.width <= 0) {
            return;
        }
        Component component = col.editor instanceof DateCellEditor ? ((DateCellEditor) col.editor).editorComponent : (Component) col.editor;
        Object value = node.a(col.header);
        if (component instanceof JComboBox) {
            ((JComboBox) component).setSelectedItem(value);
        } else if (component instanceof JTextField) {
            ((JTextField) component).setText(text(value));
        }
        if (preparedEditors.add(component)) {
            if (component instanceof JComboBox) {
                ((JComboBox) component).addActionListener(event -> stopEditing(true));
            } else if (component instanceof JTextField) {
                ((JTextField) component).addActionListener(event -> stopEditing(true));
            }
            component.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent event) {
                    if (!event.isTemporary()) {
                        stopEditing(true);
                    }
                }
            });
        }
        int x = 0;
        for (int i = 0; i < column; i++) {
            x += allColumns()[i].width;
        }
        editNode = node;
        editColumn = col;
        editorComponent = component;
        add(component);
        component.setBounds(x, j() + rows().indexOf(node) * rowHeight - e(), col.width, rowHeight);
        component.requestFocusInWindow();
        repaint();
    }

    private void stopEditing(boolean commit) {
        Component component = editorComponent;
        if (component == null) {
            return;
        }
        editorComponent = null;
        remove(component);
        repaint();
        requestFocusInWindow();
        if (!commit) {
            return;
        }
        Object value = component instanceof JComboBox ? ((JComboBox) component).getSelectedItem() : ((JTextField) component).getText();
        if (editColumn.editor instanceof DateCellEditor) {
            try {
                Calendar date = Calendar.getInstance();
                date.setTime(dateFormat.parse((String) value));
                value = date;
            } catch (java.text.ParseException e) {
                return;
            }
        } else if (editColumn.editor instanceof com.dlsc.djt.J) {
            try {
                Float.parseFloat((String) value);
            } catch (NumberFormatException e) {
                return;
            }
        }
        Object old = editNode.a(editColumn.header);
        if (value != null && !value.equals(old) && !text(value).equals(text(old))) {
            editNode.a(editColumn.header, value);
        }
    }

    private String text(Object value) {
        if (value instanceof Calendar) {
            return dateFormat.format(((Calendar) value).getTime());
        }
        return value == null ? "" : value.toString();
    }

    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        Font font = printFont != null ? printFont : getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 12);
        g.setFont(font);
        int width = getWidth(), height = printHeight > 0 ? printHeight : getHeight(), header = j(), offset = e();
        Color odd = (Color) getClientProperty("djt.odd");
        g.setColor(getBackground());
        g.fillRect(0, 0, width, height);
        a_2[] all = allColumns();
        List<k_2> rows = rows();
        g.clipRect(0, header, width, height - header);
        for (int row = Math.max(0, offset / rowHeight); row < rows.size(); row++) {
            int y = header + row * rowHeight - offset;
            if (y > height) {
                break;
            }
            k_2 node = rows.get(row);
            g.setColor(node.selected ? selectionBackground : row % 2 == 1 && odd != null ? odd : getBackground());
            g.fillRect(0, y, width, rowHeight);
            int baseline = y + (rowHeight + g.getFontMetrics().getAscent()) / 2 - 2;
            for (int c = 0, x = 0; c < all.length; x += all[c].width, c++) {
                if (all[c].width <= 0) {
                    continue;
                }
                Graphics cell = g.create(x, y, all[c].width - 1, rowHeight);
                cell.setColor(node.selected ? selectionForeground : getForeground() != null ? getForeground() : Color.black);
                if (c == 0) {
                    int indent = ROW_HEADER + 16 * node.d();
                    if (!node.children.isEmpty()) {
                        int my = rowHeight / 2;
                        cell.fillPolygon(node.expanded ? new int[]{indent + 3, indent + 11, indent + 7} : new int[]{indent + 5, indent + 10, indent + 5},
                                node.expanded ? new int[]{my - 2, my - 2, my + 3} : new int[]{my - 4, my, my + 4}, 3);
                    }
                    Font bold = node.getBoldFont();
                    Font label = node.getLabelFont();
                    cell.setFont(bold != null ? bold : label != null ? label : font);
                    cell.drawString(node.getName() == null ? "" : node.getName(), indent + 16, baseline - y);
                } else {
                    Object[] values = node.getValues();
                    Object value = values != null && c - 1 < values.length ? values[c - 1] : null;
                    cell.drawString(text(value), 3, baseline - y);
                }
                cell.dispose();
                if (verticalLines) {
                    g.setColor(gridColor);
                    g.drawLine(x + all[c].width - 1, y, x + all[c].width - 1, y + rowHeight);
                }
            }
            if (horizontalLines) {
                g.setColor(gridColor);
                g.drawLine(0, y + rowHeight - 1, width, y + rowHeight - 1);
            }
        }
        g.setClip(null);
        g.clipRect(0, 0, width, height);
        Color panel = UIManager.getColor("Panel.background");
        g.setColor(panel != null ? panel : Color.lightGray);
        g.fillRect(0, 0, width, header);
        for (int c = 0, x = 0; c < all.length; x += all[c].width, c++) {
            if (all[c].width > 0) {
                g.setColor(Color.gray);
                g.drawLine(x + all[c].width - 1, 0, x + all[c].width - 1, header);
                g.setColor(Color.black);
                Graphics cell = g.create(x, 0, all[c].width - 1, header);
                cell.drawString(all[c].header == null ? "" : all[c].header, (c == 0 ? ROW_HEADER : 0) + 4, header / 2 + g.getFontMetrics().getAscent() / 2);
                cell.dispose();
            }
        }
        g.setColor(Color.gray);
        g.drawLine(0, header - 1, width, header - 1);
        g.dispose();
    }
}
