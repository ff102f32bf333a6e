// Stand-in for the host's folder record (a row of the FOLDERS table of the database stand-in).
package com.uvc.data;

import javax.swing.ImageIcon;

public class GroupFolderData implements Comparable<GroupFolderData>, Cloneable {
    public enum RecordType { PROJECT, TASK, CONTACT }

    private final int folderCode;
    private final int userCode;
    private final String name;
    private final RecordType recordType;
    private final int userAccess;

    public GroupFolderData(int folderCode, int userCode, String name, RecordType recordType, int userAccess) {
        this.folderCode = folderCode;
        this.userCode = userCode;
        this.name = name;
        this.recordType = recordType;
        this.userAccess = userAccess;
    }

    public int getFolderCode() { return folderCode; }
    public int getUserCode() { return userCode; }
    public RecordType getRecordType() { return recordType; }
    /** Low 4 bits: access level (1 read-only, 2 full); higher bits are flags. */
    public int getUserAccess() { return userAccess; }
    public boolean isReadOnly() { return (userAccess & 15) < 2; }
    public void setIcon(ImageIcon icon) { }

    @Override public String toString() { return name; }

    @Override public int compareTo(GroupFolderData o) {
        if (userCode != o.userCode) return Integer.compare(userCode, o.userCode);
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(o.name));
    }

    @Override public boolean equals(Object o) {
        return o instanceof GroupFolderData && ((GroupFolderData) o).folderCode == folderCode
                && ((GroupFolderData) o).userCode == userCode;
    }

    @Override public int hashCode() { return folderCode * 31 + userCode; }

    @Override public GroupFolderData clone() {
        try {
            return (GroupFolderData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
