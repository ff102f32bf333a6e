// Stand-in for the host's table column description; its cell editor is named editor or cellEditor by callers.
package com.uvc.ui.column;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ColumnSpec {
    public final TableCellRenderer renderer;
    public final String title;
    public final int width;
    public final int minWidth;
    public final boolean resizable;
    public TableCellEditor editor;
    public TableCellEditor cellEditor;

    public ColumnSpec(TableCellRenderer renderer, String title, int width, int minWidth, boolean resizable) {
        this.renderer = renderer;
        this.title = title;
        this.width = width;
        this.minWidth = minWidth;
        this.resizable = resizable;
    }
}
