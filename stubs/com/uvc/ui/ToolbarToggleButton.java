// Stand-in for the host's toolbar toggle button with a named host icon.
package com.uvc.ui;

import javax.swing.JToggleButton;
import com.uvc.ui.icons.IconLoader;

public class ToolbarToggleButton extends JToggleButton implements IconHolder {
    public ToolbarToggleButton() {
        setFocusable(false);
    }

    public void setIconName(String name) {
        setIcon(IconLoader.getIcon(name));
    }

    public void setToolTipKey(String bundle, String key) {
        setToolTipText(LocalizedAction.text(bundle, key));
    }
}
