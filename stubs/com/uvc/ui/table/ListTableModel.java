// Stand-in for the host's table model over a list of row objects; subclasses give the cell values.
package com.uvc.ui.table;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import com.uvc.ui.column.ColumnSpec;

public abstract class ListTableModel extends AbstractTableModel {
    private List rows = new ArrayList();
    private ColumnSpec[] columns = new ColumnSpec[0];

    public ListTableModel(JTable table) {
    }

    public abstract Object getCellValue(Object row, int column);

    public void setRows(List rows) {
        this.rows = rows;
        fireTableDataChanged();
    }

    public List getRows() {
        return rows;
    }

    public void setColumns(ColumnSpec[] columns) {
        this.columns = columns;
        fireTableStructureChanged();
    }

    public void rowsAdded(int first, int last) {
        fireTableRowsInserted(first, last);
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int column) {
        return columns[column].title;
    }

    /** The class of the first row's value, so a number column gets a number editor. */
    public Class getColumnClass(int column) {
        Object value = rows.isEmpty() ? null : getValueAt(0, column);
        return value == null ? Object.class : value.getClass();
    }

    public Object getValueAt(int row, int column) {
        return getCellValue(rows.get(row), column);
    }
}
