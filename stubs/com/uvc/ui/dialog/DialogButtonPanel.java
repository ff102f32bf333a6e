// Stand-in for the host's dialog button row under its other name DialogButtonPanel (same as ButtonPanel).
package com.uvc.ui.dialog;

import com.uvc.ui.BaseDialog;

public class DialogButtonPanel extends ButtonPanel {
    public DialogButtonPanel(BaseDialog dialog, boolean help) {
        super(dialog, help);
    }
}
