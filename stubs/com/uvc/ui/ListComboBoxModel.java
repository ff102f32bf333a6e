// Stand-in for the host's combo box model over an array or a list.
package com.uvc.ui;

import java.util.List;
import javax.swing.DefaultComboBoxModel;

public class ListComboBoxModel extends DefaultComboBoxModel {
    public ListComboBoxModel(Object[] items, boolean selectFirst) {
        super(items);
    }

    public ListComboBoxModel(List items) {
        super(items.toArray());
    }
}
