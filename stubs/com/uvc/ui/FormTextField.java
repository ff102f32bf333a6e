// Stand-in for the host's form text field (a StyledTextField).
package com.uvc.ui;

public class FormTextField extends StyledTextField {
    public FormTextField() {
        super();
    }
}
