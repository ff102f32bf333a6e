// Stand-in for the host's styled check box.
package com.uvc.ui;

import javax.swing.JCheckBox;

public class StyledCheckBox extends JCheckBox {
    public StyledCheckBox() {
    }
}
