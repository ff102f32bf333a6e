// Stand-in for the host's checkable list entry (a com.uvc.ui.model.ListItem).
package com.uvc.gui.items;

import javax.swing.Icon;
import com.uvc.ui.model.ListItem;

public class CheckableItem extends ListItem {
    public CheckableItem(String text, Object value) {
        super(text, value);
    }

    public CheckableItem(String text, Object value, Icon icon) {
        super(text, value);
    }
}
