// Stand-in for the host's string combo box model (a ListComboBoxModel).
package com.uvc.ui;

public class StringComboModel extends ListComboBoxModel {
    public StringComboModel(String[] items, boolean selectFirst) {
        super(items, selectFirst);
    }
}
