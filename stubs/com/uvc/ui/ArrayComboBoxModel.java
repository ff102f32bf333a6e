// Stand-in for the host's array combo box model (a ListComboBoxModel).
package com.uvc.ui;

public class ArrayComboBoxModel extends ListComboBoxModel {
    public ArrayComboBoxModel(Object[] items, boolean selectFirst) {
        super(items, selectFirst);
    }
}
