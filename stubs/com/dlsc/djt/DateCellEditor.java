// Stand-in for the closed Gantt library (com.dlsc.djt): date cell editor of a tree column; the tree parses its text with its DateFormat.
package com.dlsc.djt;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class DateCellEditor extends DefaultCellEditor {

    public JComponent editorComponent;

    public DateCellEditor() {
        super(new JTextField());
        editorComponent = (JComponent) getComponent();
    }
}
