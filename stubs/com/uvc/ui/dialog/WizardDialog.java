// Stand-in for the host's panel dialog type: prepare() builds the dialog before showDialog.
package com.uvc.ui.dialog;

import java.awt.Frame;
import com.uvc.ui.StandardDialog;

public class WizardDialog extends StandardDialog {
    public WizardDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public void initDialog() {
    }

    public void prepare() {
        initDialog();
        pack();
    }
}
