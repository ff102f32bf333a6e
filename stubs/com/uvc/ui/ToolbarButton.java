// Stand-in for the host's toolbar button with a named host icon.
package com.uvc.ui;

import javax.swing.JButton;
import com.uvc.ui.icons.IconLoader;

public class ToolbarButton extends JButton implements IconHolder {
    public ToolbarButton() {
        setFocusable(false);
    }

    public void setIconName(String name) {
        setIcon(IconLoader.getIcon(name));
    }

    public void setTextKey(String bundle, String key) {
        setText(LocalizedAction.text(bundle, key));
    }
}
