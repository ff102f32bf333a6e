// Stand-in for the host's connection to its database server: an embedded H2 database file.
package pool.client;

import com.uvc.database.RemoteProcedureInterface;
import com.uvc.database.ResultSetInterface;
import com.uvc.services.GlobalPoolInterface;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class GlobalPool implements GlobalPoolInterface {
    private final File dataFolder;
    private final String userHandle;
    private final Properties procedures = new Properties();
    private final ConnectionHandler connectionHandler = new ConnectionHandler();
    private Connection connection;
    private int userCode;

    /** The data folder is system property project.data.dir (default ~/.projectmodule), the user project.user (default admin). */
    public static GlobalPool open() {
        String folder = System.getProperty("project.data.dir",
                new File(System.getProperty("user.home"), ".projectmodule").getPath());
        return new GlobalPool(new File(folder), System.getProperty("project.user", "admin"));
    }

    public GlobalPool(File dataFolder, String userHandle) {
        this.dataFolder = dataFolder;
        this.userHandle = userHandle;
        try (InputStream in = GlobalPool.class.getResourceAsStream("procedures.properties")) {
            procedures.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("pool/client/procedures.properties missing", e);
        }
        connect();
    }

    /** Opens the database, creates missing tables and the logged-in user (first name = handle; with its default sheet, folder code 0, and categories). */
    private synchronized void connect() {
        try {
            dataFolder.mkdirs();
            connection = DriverManager.getConnection("jdbc:h2:file:" + new File(dataFolder, "project").getAbsolutePath(), "sa", "");
            try (Statement statement = connection.createStatement()) {
                for (String sql : readResource("schema.sql").replaceAll("(?m)^--.*$", "").split(";")) {
                    if (!sql.trim().isEmpty()) statement.execute(sql);
                }
            }
            ResultSetInterface user = query("SELECT USER_CODE FROM USERS WHERE HANDLE = ?", userHandle);
            if (user.moveNext()) {
                userCode = user.getLong(0);
            } else { // a new user starts with a few categories, as a new install does
                userCode = insert("INSERT INTO USERS (HANDLE, FIRST_NAME) VALUES (?, ?)", userHandle, userHandle);
                for (String category : new String[]{"Business", "Personal", "Important", "Follow up"}) {
                    update("INSERT INTO CATEGORIES (USER_CODE, NAME) VALUES (?, ?)", userCode, category);
                }
            }
            update("SET @LOGIN_USER = ?", userCode);
        } catch (SQLException | IOException e) {
            throw new IllegalStateException("cannot open the database in " + dataFolder, e);
        }
    }

    private static String readResource(String name) throws IOException {
        try (InputStream in = GlobalPool.class.getResourceAsStream(name)) {
            if (in == null) throw new IOException("resource pool/client/" + name + " missing");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public File getDataFolder() { return dataFolder; }

    /** Mails are written here. */
    public File getOutboxFolder() { return new File(dataFolder, "outbox"); }

    /** Printed pages are written here. */
    public File getPrintedFolder() { return new File(dataFolder, "printed"); }

    public ConnectionHandler getConnectionHandler() { return connectionHandler; }

    @Override public int getUserIDCode() { return userCode; }

    /** Server and client share one clock here. */
    @Override public Calendar convertServerTimeToLocalTime(Date serverTime) {
        Calendar calendar = Calendar.getInstance();
        if (serverTime != null) calendar.setTime(serverTime);
        return calendar;
    }

    @Override public boolean isWorkingOffline() { return false; }

    @Override public synchronized boolean isDisconnected() {
        try {
            return connection == null || connection.isClosed();
        } catch (SQLException e) {
            return true;
        }
    }

    /** The data lives in the local database already; there is no separate local cache. */
    @Override public boolean isLocalCachingEnabled() { return false; }

    @Override public RemoteProcedureInterface getRemoteProcedure(String name, int paramCount, Object options) {
        String sql = procedures.getProperty(name);
        if (sql == null) throw new IllegalArgumentException("unknown remote procedure " + name);
        return new RemoteProcedure(this, name, sql.trim());
    }

    /** Runs a SELECT with the given parameters; the rows are read at once. */
    public synchronized ResultSetInterface query(String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, false, params); ResultSet resultSet = statement.executeQuery()) {
            int columns = resultSet.getMetaData().getColumnCount();
            List<Object[]> rows = new ArrayList<>();
            while (resultSet.next()) {
                Object[] row = new Object[columns];
                for (int i = 0; i < columns; i++) {
                    Object value = resultSet.getObject(i + 1);
                    row[i] = value instanceof Clob ? ((Clob) value).getSubString(1, (int) ((Clob) value).length()) : value;
                }
                rows.add(row);
            }
            return new RowSet(rows);
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /** Runs an INSERT, UPDATE, DELETE or MERGE; returns the rows changed. */
    public synchronized int update(String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, false, params)) {
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /** Runs an INSERT; returns the generated id. */
    public synchronized int insert(String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, true, params)) {
            statement.executeUpdate();
            try (ResultSet keys = statement.getGeneratedKeys()) {
                return keys.next() ? keys.getInt(1) : 0;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    private PreparedStatement prepare(String sql, boolean keys, Object[] params) throws SQLException {
        if (isDisconnected()) throw new SQLException("disconnected");
        PreparedStatement statement = keys ? connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)
                : connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            Object value = params[i];
            if (value instanceof Date && !(value instanceof Timestamp)) value = new Timestamp(((Date) value).getTime());
            statement.setObject(i + 1, value);
        }
        return statement;
    }

    public synchronized void close() {
        try {
            if (connection != null) connection.close();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reconnects the pool after the connection was lost. */
    public class ConnectionHandler {
        public boolean reconnect(boolean wait) {
            if (isDisconnected()) connect();
            return !isDisconnected();
        }
    }
}
