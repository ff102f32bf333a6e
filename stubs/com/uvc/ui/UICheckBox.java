// Stand-in for the host's UI check box (a StyledCheckBox).
package com.uvc.ui;

public class UICheckBox extends StyledCheckBox {
    public UICheckBox() {
        super();
    }
}
