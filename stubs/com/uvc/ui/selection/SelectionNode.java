// Stand-in for the host's selection tree node: holds one picked object, shown by its text.
package com.uvc.ui.selection;

public class SelectionNode {
    private final Object data;

    public SelectionNode(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public String toString() {
        return String.valueOf(data);
    }
}
