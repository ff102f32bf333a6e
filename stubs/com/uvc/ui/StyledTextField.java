// Stand-in for the host's styled text field.
package com.uvc.ui;

import javax.swing.JTextField;

public class StyledTextField extends JTextField {
    public StyledTextField() {
    }

    public StyledTextField(int columns) {
        super(columns);
    }
}
