// Stand-in for the host's icon menu item (an ActionMenuItem set up later with setAction).
package com.uvc.ui;

public class IconMenuItem extends ActionMenuItem {
    public IconMenuItem() {
    }
}
