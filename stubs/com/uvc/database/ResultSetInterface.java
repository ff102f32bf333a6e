// Stand-in for the host database server's result set (wraps a JDBC result of the embedded H2 stand-in).
package com.uvc.database;

import java.util.Date;

public interface ResultSetInterface {
    boolean moveNext();
    int getLong(int column);
    float getFloat(int column);
    short getShort(int column);
    String getString(int column);
    String getStringNoNull(int column);
    Date getDate(int column);
    void close();
}
