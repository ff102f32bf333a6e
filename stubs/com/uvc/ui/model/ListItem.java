// Stand-in for the host's list entry: a text, a value and a checked state.
package com.uvc.ui.model;

public class ListItem {
    private final String text;
    private final Object value;
    private boolean selected;

    public ListItem(String text, Object value) {
        this.text = text;
        this.value = value;
    }

    public Object getValue() {
        return value;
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
