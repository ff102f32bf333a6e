// Stand-in for the host database server's remote procedure call (SQL from pool/client/procedures.properties).
package com.uvc.database;

public interface RemoteProcedureInterface {
    void setShowWarningMessage(boolean show);
    void setParamValue(int index, short value);
    void setParamValue(int index, int value);
    void setParamValue(int index, float value);
    void setParamValue(int index, String value);
    void executeSqlNoWait(int paramCount);
    ResultSetInterface executeQuery();
    int executeUpdate();
    int executeInsert();
    void close();
}
