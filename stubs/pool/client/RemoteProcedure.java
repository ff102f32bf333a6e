// Stand-in for the host database server's remote procedure: named SQL from procedures.properties.
package pool.client;

import com.uvc.database.RemoteProcedureInterface;
import com.uvc.database.ResultSetInterface;
import java.util.TreeMap;

class RemoteProcedure implements RemoteProcedureInterface {
    private final GlobalPool pool;
    private final String name;
    private final String sql;
    private final TreeMap<Integer, Object> params = new TreeMap<>();
    private boolean showWarning = true;

    RemoteProcedure(GlobalPool pool, String name, String sql) {
        this.pool = pool;
        this.name = name;
        this.sql = sql;
    }

    @Override public void setShowWarningMessage(boolean show) { showWarning = show; }

    @Override public void setParamValue(int index, short value) { params.put(index, value); }

    @Override public void setParamValue(int index, int value) { params.put(index, value); }

    @Override public void setParamValue(int index, float value) { params.put(index, value); }

    @Override public void setParamValue(int index, String value) { params.put(index, value); }

    /** Parameter i fills the (i+1)-th '?'; a parameter never set is null. */
    private Object[] values() {
        int count = params.isEmpty() ? 0 : params.lastKey() + 1;
        Object[] values = new Object[count];
        params.forEach((index, value) -> values[index] = value);
        return values;
    }

    /** Runs the procedure and ignores its result; a failure is only logged. */
    @Override public void executeSqlNoWait(int paramCount) {
        try {
            pool.update(sql, values());
        } catch (RuntimeException e) {
            if (showWarning) com.uvc.utils.UVCLogger.log(e, name, false);
        }
    }

    @Override public ResultSetInterface executeQuery() { return pool.query(sql, values()); }

    @Override public int executeUpdate() { return pool.update(sql, values()); }

    @Override public int executeInsert() { return pool.insert(sql, values()); }

    @Override public void close() { params.clear(); }
}
