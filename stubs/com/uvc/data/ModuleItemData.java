// Stand-in for the host's reference to a module item, passed between modules.
package com.uvc.data;

public class ModuleItemData {
    private final int type;
    private final int tableRefCode;
    private final int folderCode;
    private final int ownerUserCode;

    public ModuleItemData(int type, int tableRefCode, int folderCode, int ownerUserCode, String key) {
        this.type = type;
        this.tableRefCode = tableRefCode;
        this.folderCode = folderCode;
        this.ownerUserCode = ownerUserCode;
    }

    public ModuleItemData(int folderCode, int ownerUserCode, String key, int tableRefCode, int type) {
        this(type, tableRefCode, folderCode, ownerUserCode, key);
    }

    public int getType() { return type; }
    /** The item's id in its table (the task id for the project module). */
    public int getTableRefCode() { return tableRefCode; }
    public int getFolderCode() { return folderCode; }
    public int getOwnerUserCode() { return ownerUserCode; }
    public int getRecipientUserCode() { return ownerUserCode; }
}
