// Stand-in for the host's user selector: a panel holding the user combo box.
package com.uvc.ui.users;

import java.awt.FlowLayout;
import javax.swing.JPanel;
import com.uvc.ui.ComboBox;

public class UserSelectorPanel extends JPanel {
    private final ComboBox userCombo = new ComboBox();

    public UserSelectorPanel() {
        super(new FlowLayout(FlowLayout.LEADING, 5, 2)); // a row: the user combo, then the search controls added by the module
    }

    public ComboBox getUserCombo() {
        return userCombo;
    }
}
