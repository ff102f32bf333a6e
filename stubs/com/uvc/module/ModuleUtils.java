// Stand-in for the host's module helpers.
package com.uvc.module;

import com.uvc.data.GroupFolderData;

public final class ModuleUtils {

    /** The folder record type of a module's table (5 = project). */
    public static GroupFolderData.RecordType getRecordTypeFromTableRef(int tableRef) {
        switch (tableRef) {
            case 5: return GroupFolderData.RecordType.PROJECT;
            case 4: return GroupFolderData.RecordType.TASK;
            case 2: return GroupFolderData.RecordType.CONTACT;
            default: return null;
        }
    }
}
