// Stand-in for the address-book module's panel listing an item's linked contacts by name.
package common;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import com.uvc.data.ContactInfoData;
import com.uvc.services.AddressBookModuleInterface;

public class AddressBookPanel extends JScrollPane {
    private final DefaultListModel<String> names = new DefaultListModel<>();

    public AddressBookPanel(boolean editable) {
        JList<String> list = new JList<>(names);
        list.setVisibleRowCount(2); // a strip above the tabs, not a list that squeezes the notes
        setViewportView(list);
    }

    /** Shows the contacts of a link string made by ContactPicker.toLinkString. */
    public void setContactLinks(String links, AddressBookModuleInterface addressBook) {
        names.clear();
        if (links == null) return;
        for (String link : links.split(";")) {
            int colon = link.indexOf(':');
            if (link.length() > 0) names.addElement(colon >= 0 ? link.substring(colon + 1) : link);
        }
    }

    public void setContacts(ContactInfoData[] contacts, AddressBookModuleInterface addressBook) {
        names.clear();
        if (contacts != null) for (ContactInfoData contact : contacts) names.addElement(String.valueOf(contact));
    }
}
