// Stand-in for the host's combo box.
package com.uvc.ui;

import javax.swing.JComboBox;

public class ComboBox extends JComboBox {
    public ComboBox() {
    }
}
