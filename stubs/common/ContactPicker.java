// Stand-in for the address-book module's contact picker: the user's contacts as a check list.
package common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JScrollPane;
import com.uvc.core.AbstractApplication;
import com.uvc.data.ContactInfoData;
import com.uvc.database.ResultSetInterface;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.ui.StandardDialog;
import com.uvc.ui.dialog.ButtonPanel;
import com.uvc.ui.fields.ItemListField;
import com.uvc.ui.model.ListItem;
import com.uvc.utils.LocaleUtils;
import pool.client.GlobalPool;

public class ContactPicker extends StandardDialog {
    private final ItemListField list = new ItemListField();
    private final Object[] contacts;
    private final GlobalPoolInterface pool;

    public ContactPicker(Frame owner, boolean modal, GlobalPoolInterface pool, int userCode, AbstractApplication application) {
        super(owner, modal);
        setTitle(LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Contacts"));
        contacts = application.getAddressBookModule().getContacts(userCode, -1, false);
        this.pool = pool;
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(new ButtonPanel(this, false), BorderLayout.SOUTH);
        setSize(300, 320);
    }

    /** Lists the contacts, the linked ones checked; with no list given, the item's stored contact links. */
    public void load(int module, int itemCode, ContactInfoData[] linked) {
        List<Object> checked = linked == null ? storedLinks(itemCode) : Arrays.asList((Object[]) linked);
        List<ListItem> items = new ArrayList<>();
        for (Object contact : contacts == null ? new Object[0] : contacts) {
            ListItem item = new ListItem(String.valueOf(contact), contact);
            item.setSelected(checked.contains(contact));
            items.add(item);
        }
        list.setItems(items);
    }

    /** The contacts of the task's link string ("code:name" entries separated by ';'). */
    private List<Object> storedLinks(int itemCode) {
        List<Object> links = new ArrayList<>();
        ResultSetInterface row = ((GlobalPool) pool).query("SELECT CONTACT_LINKS FROM TASKS WHERE TASK_ID = ?", itemCode);
        if (row.moveNext()) {
            for (String link : row.getStringNoNull(0).split(";")) {
                if (link.indexOf(':') > 0) links.add(new ContactInfoData(Integer.parseInt(link.substring(0, link.indexOf(':'))), null));
            }
        }
        return links;
    }

    public ContactInfoData[] getContacts() {
        List<ContactInfoData> picked = new ArrayList<>();
        for (ListItem item : list.getItems()) if (item.isSelected()) picked.add((ContactInfoData) item.getValue());
        return picked.toArray(new ContactInfoData[0]);
    }

    public void show(Component glassPaneParent, Runnable onClose, boolean wait) {
        showDialog(glassPaneParent, onClose, wait);
    }

    /** The link string of the contacts: "code:name" entries separated by ';'. */
    public static String toLinkString(ContactInfoData[] contacts) {
        StringBuilder links = new StringBuilder();
        for (ContactInfoData contact : contacts) links.append(links.length() > 0 ? ";" : "").append(contact.getCode()).append(':').append(String.valueOf(contact).replace(";", ","));
        return links.toString();
    }

    /** The contacts to store with the item: the given ones, null when none were picked. */
    public static ContactInfoData[] resolveContacts(ContactInfoData[] contacts, boolean newItem) {
        return contacts;
    }
}
