// Stand-in for the host's UI radio button (a StyledRadioButton).
package com.uvc.ui;

public class UIRadioButton extends StyledRadioButton {
    public UIRadioButton() {
        super();
    }
}
