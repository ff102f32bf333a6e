// Stand-in for the host's menu with a localized title; its listener hears the items' actions.
package com.uvc.ui;

import java.awt.event.ActionListener;

public class LocalizedMenu extends IconMenu {
    public LocalizedMenu(String bundle, String key, String command, boolean mnemonic) {
        setText(LocalizedAction.text(bundle, key));
        setActionCommand(command);
    }

    public void setActionListener(ActionListener listener) {
        addActionListener(listener);
    }
}
