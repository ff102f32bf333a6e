// Stand-in for the host's contact record (a row of the CONTACTS table of the database stand-in).
package com.uvc.data;

public class ContactInfoData {
    private final int code;
    private final String name;

    public ContactInfoData(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() { return code; }

    @Override public String toString() { return name; }

    @Override public boolean equals(Object o) {
        return o instanceof ContactInfoData && ((ContactInfoData) o).code == code;
    }

    @Override public int hashCode() { return code; }
}
