// Stand-in for the host's user record (a row of the USERS table of the database stand-in).
package com.uvc.data;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class UserInfoData implements Comparable<UserInfoData>, Cloneable {
    private final int type;
    private final int userCode;
    private String name;
    private String fullName;
    private String handle;
    private Icon icon;
    private final int status;
    private final String email;
    private int accessType;
    private final int flags;

    public UserInfoData(int type, int userCode, String name, String fullName, String handle, Icon icon,
                        int status, String email, int accessType, int flags) {
        this.type = type;
        this.userCode = userCode;
        this.name = name;
        this.fullName = fullName;
        this.handle = handle;
        this.icon = icon;
        this.status = status;
        this.email = email;
        this.accessType = accessType;
        this.flags = flags;
    }

    public UserInfoData(UserInfoData other) {
        this(other.type, other.userCode, other.name, other.fullName, other.handle, other.icon,
             other.status, other.email, other.accessType, other.flags);
    }

    public int getUserCode() { return userCode; }
    /** Low 4 bits: 1 read-only, 2 full access. */
    public int getAccessType() { return accessType; }
    public void setAccessType(int accessType) { this.accessType = accessType; }
    public void setName(String name) { this.name = name; }
    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }
    public void setHandle(String handle) { this.handle = handle; }
    public Icon getIcon() { return icon; }
    public void setIcon(ImageIcon icon) { this.icon = icon; }

    @Override public String toString() { return name; }

    @Override public int compareTo(UserInfoData o) {
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(o.name));
    }

    @Override public boolean equals(Object o) {
        return o instanceof UserInfoData && ((UserInfoData) o).userCode == userCode;
    }

    @Override public int hashCode() { return userCode; }

    @Override public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
