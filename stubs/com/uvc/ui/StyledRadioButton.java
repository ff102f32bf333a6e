// Stand-in for the host's styled radio button.
package com.uvc.ui;

import javax.swing.JRadioButton;

public class StyledRadioButton extends JRadioButton {
    public StyledRadioButton() {
    }
}
