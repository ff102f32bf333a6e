// Stand-in for the host's recipient list: a check list whose checked entries are the recipients.
package com.uvc.ui.fields;

import java.util.ArrayList;
import java.util.List;
import com.uvc.ui.model.ListItem;

public class RecipientList extends ItemListField {
    public RecipientList(boolean editable) {
        setEnabled(editable);
    }

    /** The values of the checked entries. */
    public List getRecipients() {
        List list = new ArrayList();
        for (ListItem item : getItems()) if (item.isSelected()) list.add(item.getValue());
        return list;
    }
}
