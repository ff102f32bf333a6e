// Stand-in for the host's choice of dialog buttons (MainPanel passes DialogButtons.CLOSE where the dialogs declare Banner).
package com.uvc.ui.dialog;

public class Banner {
    final String[] buttonKeys;

    Banner(String... buttonKeys) {
        this.buttonKeys = buttonKeys;
    }
}
