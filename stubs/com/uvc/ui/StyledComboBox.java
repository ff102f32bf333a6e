// Stand-in for the host's styled combo box (a WideComboBox).
package com.uvc.ui;

public class StyledComboBox extends WideComboBox {
    public StyledComboBox() {
        super();
    }
}
