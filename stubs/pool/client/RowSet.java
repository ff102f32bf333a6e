// Stand-in for the host database server's result set: rows read from H2, columns 0-based.
package pool.client;

import com.uvc.database.ResultSetInterface;
import java.util.Date;
import java.util.List;

class RowSet implements ResultSetInterface {
    private final List<Object[]> rows;
    private int index = -1;

    RowSet(List<Object[]> rows) {
        this.rows = rows;
    }

    @Override public boolean moveNext() {
        if (index < rows.size()) index++;
        return index < rows.size();
    }

    private Object value(int column) {
        if (index < 0 || index >= rows.size()) throw new IllegalStateException("no current row");
        return rows.get(index)[column];
    }

    private Number number(int column) {
        Object value = value(column);
        if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
        return value == null ? 0 : (Number) value;
    }

    @Override public int getLong(int column) { return number(column).intValue(); }

    @Override public float getFloat(int column) { return number(column).floatValue(); }

    @Override public short getShort(int column) { return number(column).shortValue(); }

    @Override public String getString(int column) {
        Object value = value(column);
        return value == null ? null : value.toString();
    }

    @Override public String getStringNoNull(int column) {
        String value = getString(column);
        return value == null ? "" : value;
    }

    @Override public Date getDate(int column) {
        Object value = value(column);
        return value == null ? null : new Date(((Date) value).getTime());
    }

    @Override public void close() {
        index = rows.size();
    }
}
