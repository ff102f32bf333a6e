// Stand-in for the host's table header: builds the table's columns from ColumnSpecs, sorts the rows of a
// ListTableModel by a clicked column, and keeps widths and sort column in a property "w1,w2,...;sortColumn".
package com.uvc.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.Properties;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import com.uvc.ui.column.ColumnSpec;
import com.uvc.ui.table.ListTableModel;

public class TableHeader extends JTableHeader {
    private final ColumnSpec[] specs;
    private int sortColumn = -1;
    private boolean ascending = true;
    private Properties settings;
    private String settingsKey;

    public TableHeader(ColumnSpec[] specs) {
        this.specs = specs;
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int column = columnAtPoint(e.getPoint());
                if (column >= 0) setSortColumn(column, column == sortColumn ? !ascending : true);
            }
        });
    }

    public void install(JScrollPane scrollPane) {
        refresh();
        scrollPane.setColumnHeaderView(this);
    }

    public void attach(JScrollPane scrollPane) {
        install(scrollPane);
    }

    /** Rebuilds the table's columns from the specs. */
    public void refresh() {
        JTable table = getTable();
        if (table == null) return;
        TableColumnModel model = table.getColumnModel();
        setColumnModel(model);
        while (model.getColumnCount() > 0) model.removeColumn(model.getColumn(0));
        for (int i = 0; i < specs.length; i++) {
            ColumnSpec spec = specs[i];
            TableColumn column = new TableColumn(i, spec.width, spec.renderer, spec.editor != null ? spec.editor : spec.cellEditor);
            column.setHeaderValue(spec.title);
            column.setMinWidth(spec.minWidth);
            column.setResizable(spec.resizable);
            model.addColumn(column);
        }
        repaint();
    }

    public void loadSettings(Properties properties, String key) {
        settings = properties;
        settingsKey = key;
        String value = properties == null ? null : properties.getProperty(key);
        if (value != null && getTable() != null) {
            String[] parts = value.split(";");
            String[] widths = parts[0].split(",");
            TableColumnModel model = getTable().getColumnModel();
            for (int i = 0; i < widths.length && i < model.getColumnCount(); i++) {
                try {
                    model.getColumn(i).setPreferredWidth(Integer.parseInt(widths[i]));
                } catch (NumberFormatException e) {
                }
            }
            if (parts.length > 1) {
                try {
                    setSortColumn(Integer.parseInt(parts[1]), true);
                } catch (NumberFormatException e) {
                }
            }
        }
        if (getTable() != null) getTable().getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            public void columnMarginChanged(ChangeEvent e) {
                saveSettings();
            }

            public void columnAdded(TableColumnModelEvent e) {
            }

            public void columnRemoved(TableColumnModelEvent e) {
            }

            public void columnMoved(TableColumnModelEvent e) {
            }

            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        });
    }

    public void loadColumnSettings(Properties properties, String key) {
        loadSettings(properties, key);
    }

    private void saveSettings() {
        if (settings == null || getTable() == null) return;
        StringBuilder value = new StringBuilder();
        TableColumnModel model = getTable().getColumnModel();
        for (int i = 0; i < model.getColumnCount(); i++) value.append(i > 0 ? "," : "").append(model.getColumn(i).getWidth());
        settings.setProperty(settingsKey, value + ";" + sortColumn);
    }

    public int getSortColumn() {
        return sortColumn;
    }

    /** Sorts the model's rows by the text of the column's cells. */
    public void setSortColumn(int column, boolean ascending) {
        this.sortColumn = column;
        this.ascending = ascending;
        JTable table = getTable();
        if (table != null && table.getModel() instanceof ListTableModel && column >= 0 && column < specs.length) {
            ListTableModel model = (ListTableModel) table.getModel();
            Comparator<Object> order = Comparator.comparing(row -> String.valueOf(model.getCellValue(row, column)));
            model.getRows().sort(ascending ? order : order.reversed());
            model.fireTableDataChanged();
        }
        saveSettings();
    }
}
