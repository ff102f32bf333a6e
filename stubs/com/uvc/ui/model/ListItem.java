// Stand-in for the host's list entry: a text, a value, an optional icon and a checked state.
package com.uvc.ui.model;

import javax.swing.Icon;

public class ListItem {
    private final String text;
    private final Object value;
    private final Icon icon;
    private boolean selected;

    public ListItem(String text, Object value, Icon icon) {
        this.text = text;
        this.value = value;
        this.icon = icon;
    }

    public Object getValue() {
        return value;
    }

    public Icon getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String toString() {
        return text;
    }
}
