// Stand-in for the host's number spinner; the argument is the editor's column count (0 keeps the default).
package com.uvc.ui;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

public class NumberSpinner extends JSpinner {
    private final int columns;

    public NumberSpinner(int columns) {
        this.columns = columns;
        setColumns();
    }

    public void setModel(SpinnerModel model) {
        super.setModel(model);
        setColumns();
    }

    private void setColumns() {
        if (columns > 0 && getEditor() instanceof DefaultEditor) ((DefaultEditor) getEditor()).getTextField().setColumns(columns);
    }
}
