// Stand-in for the host's address-book module: contacts from the CONTACTS table.
package pool.client;

import com.uvc.data.ContactInfoData;
import com.uvc.database.ResultSetInterface;
import com.uvc.services.AddressBookModuleInterface;
import java.util.ArrayList;
import java.util.List;

public class AddressBook implements AddressBookModuleInterface {
    private final GlobalPool pool;

    public AddressBook(GlobalPool pool) {
        this.pool = pool;
    }

    @Override public Object[] getContacts(int ownerCode, int folderCode, boolean includeShared) {
        ResultSetInterface rows = pool.query("SELECT CONTACT_CODE, NAME FROM CONTACTS WHERE USER_CODE = ? ORDER BY NAME", ownerCode);
        List<ContactInfoData> contacts = new ArrayList<>();
        while (rows.moveNext()) {
            contacts.add(new ContactInfoData(rows.getLong(0), rows.getString(1)));
        }
        return contacts.toArray(new ContactInfoData[0]);
    }
}
