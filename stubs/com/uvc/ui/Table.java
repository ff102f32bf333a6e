// Stand-in for the host's table.
package com.uvc.ui;

import javax.swing.JTable;

public class Table extends JTable {
    public Table() {
        setFillsViewportHeight(true);
    }
}
