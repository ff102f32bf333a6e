// Stand-in for the host's dialog button row: OK calls the dialog's okPressed(), Cancel closes it unaccepted.
package com.uvc.ui.dialog;

import java.awt.FlowLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import com.uvc.ui.StandardDialog;

public class ButtonPanel extends JPanel {
    public ButtonPanel(StandardDialog dialog, boolean help) {
        this(dialog, new Banner("OK", "Cancel"));
    }

    ButtonPanel(StandardDialog dialog, Banner buttons) {
        super(new FlowLayout(FlowLayout.RIGHT));
        for (int i = 0; i < buttons.buttonKeys.length; i++) {
            JButton button = new JButton(com.uvc.utils.LocaleUtils.getString("Resources/MainPackage/LocaleInfo", buttons.buttonKeys[i]));
            if (i == 0) {
                button.addActionListener(e -> dialog.okPressed());
                dialog.getRootPane().setDefaultButton(button);
            } else {
                button.addActionListener(e -> dialog.cancelPressed());
            }
            add(button);
        }
    }
}
