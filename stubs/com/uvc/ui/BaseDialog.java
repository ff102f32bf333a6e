// Stand-in for the host's dialog under its other name BaseDialog (same as StandardDialog).
package com.uvc.ui;

import java.awt.Frame;

public class BaseDialog extends StandardDialog {
    public BaseDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }
}
