// Stand-in for the host's address-book module (contacts of a user).
package com.uvc.services;

public interface AddressBookModuleInterface {
    /** The contacts of ownerCode (folder -1 = all folders), as ContactInfoData. */
    Object[] getContacts(int ownerCode, int folderCode, boolean includeShared);
}
