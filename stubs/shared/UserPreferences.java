// Stand-in for the host's user preferences (one class for the shared., settings., app., prefs. and common. names):
// fields kept in the PREFERENCES table, users, access and folders read from the database stand-in.
package shared;

import com.uvc.data.CategoryData;
import com.uvc.data.GroupFolderData;
import com.uvc.database.ResultSetInterface;
import com.uvc.services.UserPreferenceDataInterface;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.PreferenceProperties;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import pool.client.GlobalPool;

public class UserPreferences implements UserPreferenceDataInterface {
    /** Access flag of a user's own folders, added to level 2. */
    private static final int OWNER_FLAG = 0x80;
    private static final String PREFIX = "UserPreferences.";
    private static boolean subscribed;

    private final GlobalPool pool;
    private final Map<StoreType, PreferenceProperties> stores = new EnumMap<>(StoreType.class);

    public String handle;
    public String firstName;
    public String lastName;
    /** "V1 " and ten Color.getRGB() values joined by tabs (see getColor), or null for the defaults. */
    public String colorSettings;
    /** Bar colour by 0 priority, 1 status. */
    public int taskColorMode;
    /** 0 none, 1 vertical, 2 horizontal, 3 both. */
    public int gridLines;
    /** Index into FontSizeText, 0..2. */
    public int fontSize = 1;
    public int defaultStatus;
    public boolean showToday = true;
    public int calendarOption;
    public int timeScaleOption;
    public boolean markReadOnOpen;
    public String theme = "default";
    public String fontName = "Dialog-PLAIN-12";
    public float[] zoomLevels = {1f, 1.25f, 1.5f, 2f};
    public int zoomIndex;
    public int defaultAlertTime = 15;
    public int defaultAlertUnit;
    public int defaultAlertMode;
    public String defaultAlertSound = "";
    public int defaultAlertRepeat;

    public UserPreferences(GlobalPool pool) {
        this.pool = pool;
        ResultSetInterface user = pool.query("SELECT HANDLE, FIRST_NAME, LAST_NAME FROM USERS WHERE USER_CODE = ?", pool.getUserIDCode());
        if (user.moveNext()) {
            handle = user.getString(0);
            firstName = user.getStringNoNull(1);
            lastName = user.getStringNoNull(2);
        }
        PreferenceProperties remote = getUserProperties(StoreType.REMOTESTORE);
        colorSettings = remote.getString(null, PREFIX + "colorSettings");
        taskColorMode = remote.getInt(null, PREFIX + "taskColorMode", taskColorMode);
        gridLines = remote.getInt(null, PREFIX + "gridLines", gridLines);
        fontSize = remote.getInt(null, PREFIX + "fontSize", fontSize);
        defaultStatus = remote.getInt(null, PREFIX + "defaultStatus", defaultStatus);
        showToday = remote.getInt(null, PREFIX + "showToday", 1) != 0;
        calendarOption = remote.getInt(null, PREFIX + "calendarOption", calendarOption);
        timeScaleOption = remote.getInt(null, PREFIX + "timeScaleOption", timeScaleOption);
    }

    /** Stores the preference fields (the host does this after its preference dialog). */
    public void save() {
        PreferenceProperties remote = getUserProperties(StoreType.REMOTESTORE);
        remote.setString(null, PREFIX + "colorSettings", colorSettings);
        remote.setInt(null, PREFIX + "taskColorMode", taskColorMode);
        remote.setInt(null, PREFIX + "gridLines", gridLines);
        remote.setInt(null, PREFIX + "fontSize", fontSize);
        remote.setInt(null, PREFIX + "defaultStatus", defaultStatus);
        remote.setInt(null, PREFIX + "showToday", showToday ? 1 : 0);
        remote.setInt(null, PREFIX + "calendarOption", calendarOption);
        remote.setInt(null, PREFIX + "timeScaleOption", timeScaleOption);
    }

    /** Colour slot of a colour string (see colorSettings), or null when it is missing or unreadable. */
    public static Color getColor(String colorSettings, int slot) {
        if (colorSettings == null || !colorSettings.startsWith("V1 ")) return null;
        String[] values = colorSettings.substring(3).split("\t");
        if (slot < 0 || slot >= values.length) return null;
        try {
            return new Color(Integer.parseInt(values[slot].trim()), true);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A font from its name as in Font.decode, or null for none. */
    public static Font toFont(String name) {
        return name == null || name.isEmpty() ? null : Font.decode(name);
    }

    /** The logged-in user's store, read once from the PREFERENCES table; every change is written back at once. */
    @Override
    public synchronized PreferenceProperties getUserProperties(StoreType storeType) {
        return stores.computeIfAbsent(storeType, store -> {
            Properties values = new Properties();
            ResultSetInterface rows = pool.query("SELECT PREF_KEY, PREF_VALUE FROM PREFERENCES WHERE USER_CODE = ? AND STORE = ?",
                    pool.getUserIDCode(), store.name());
            while (rows.moveNext()) values.setProperty(rows.getString(0), rows.getStringNoNull(1));
            return new PreferenceProperties(values, (key, value) -> {
                if (value == null) {
                    pool.update("DELETE FROM PREFERENCES WHERE USER_CODE = ? AND STORE = ? AND PREF_KEY = ?", pool.getUserIDCode(), store.name(), key);
                } else {
                    pool.update("MERGE INTO PREFERENCES (USER_CODE, STORE, PREF_KEY, PREF_VALUE) KEY (USER_CODE, STORE, PREF_KEY) VALUES (?, ?, ?, ?)",
                            pool.getUserIDCode(), store.name(), key, value);
                }
            });
        });
    }

    /** The access the user grants the logged-in user to a module (own items: level 2 plus the owner flag). */
    public UserAccess getUserAccess(int module, int userCode, boolean reload) {
        if (userCode == pool.getUserIDCode()) return new UserAccess(userCode, 2 | OWNER_FLAG, handle);
        ResultSetInterface row = pool.query("SELECT A.ACCESS_TYPE FROM USER_ACCESS A JOIN USERS U ON U.USER_CODE = A.OWNER_CODE"
                + " WHERE A.OWNER_CODE = ? AND A.USER_CODE = ? AND A.MODULE = ?", userCode, pool.getUserIDCode(), module);
        return row.moveNext() ? new UserAccess(userCode, row.getLong(0), null) : new UserAccess(userCode, 0, null);
    }

    /** The users that grant the logged-in user access to a module. */
    public UserAccess[] getUserAccessList(int module) {
        ResultSetInterface rows = pool.query("SELECT A.OWNER_CODE, A.ACCESS_TYPE FROM USER_ACCESS A JOIN USERS U ON U.USER_CODE = A.OWNER_CODE"
                + " WHERE A.USER_CODE = ? AND A.MODULE = ? ORDER BY U.HANDLE", pool.getUserIDCode(), module);
        List<UserAccess> list = new ArrayList<>();
        while (rows.moveNext()) list.add(new UserAccess(rows.getLong(0), rows.getLong(1), null));
        return list.toArray(new UserAccess[0]);
    }

    /** A user's default folder: folder code 0, with the given access. */
    public GroupFolderData getDefaultFolder(GroupFolderData.RecordType type, int userCode, int accessType) {
        return new GroupFolderData(0, userCode, LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Projects"), type, accessType);
    }

    /** The folders other than the defaults: the logged-in user's own, and the shared ones of users granting access. */
    public GroupFolderData[] getGroupFolderData(GroupFolderData.RecordType type, boolean includeDefault) {
        int me = pool.getUserIDCode();
        List<GroupFolderData> folders = new ArrayList<>();
        ResultSetInterface rows = pool.query("SELECT F.FOLDER_CODE, F.USER_CODE, F.NAME, CASE WHEN F.USER_CODE = ? THEN ? ELSE A.ACCESS_TYPE END"
                + " FROM FOLDERS F LEFT JOIN USER_ACCESS A ON A.OWNER_CODE = F.USER_CODE AND A.USER_CODE = ? AND A.MODULE = ?"
                + " WHERE F.RECORD_TYPE = ? AND (F.USER_CODE = ? OR (F.SHARED AND A.ACCESS_TYPE > 0)) ORDER BY F.USER_CODE, F.NAME",
                me, 2 | OWNER_FLAG, me, moduleOf(type), type.name(), me);
        while (rows.moveNext()) folders.add(new GroupFolderData(rows.getLong(0), rows.getLong(1), rows.getString(2), type, rows.getLong(3)));
        return folders.toArray(new GroupFolderData[0]);
    }

    /** Whether the user has shared folders of this type that the logged-in user may see. */
    public boolean hasSharedFolders(GroupFolderData.RecordType type, boolean reload, int userCode) {
        ResultSetInterface rows = pool.query("SELECT COUNT(*) FROM FOLDERS F JOIN USER_ACCESS A ON A.OWNER_CODE = F.USER_CODE"
                + " WHERE F.USER_CODE = ? AND F.RECORD_TYPE = ? AND F.SHARED AND A.USER_CODE = ? AND A.MODULE = ? AND A.ACCESS_TYPE > 0",
                userCode, type.name(), pool.getUserIDCode(), moduleOf(type));
        return rows.moveNext() && rows.getLong(0) > 0;
    }

    /** Adds a folder (sheet) of the logged-in user; used by the host's folder editors. */
    public GroupFolderData createFolder(GroupFolderData.RecordType type, String name, boolean shared) {
        int code = pool.insert("INSERT INTO FOLDERS (USER_CODE, RECORD_TYPE, NAME, SHARED) VALUES (?, ?, ?, ?)",
                pool.getUserIDCode(), type.name(), name, shared);
        return new GroupFolderData(code, pool.getUserIDCode(), name, type, 2 | OWNER_FLAG);
    }

    /** Removes a folder of the logged-in user; used by the host's folder editors. */
    public boolean deleteFolder(GroupFolderData folder) {
        return pool.update("DELETE FROM FOLDERS WHERE FOLDER_CODE = ? AND USER_CODE = ?", folder.getFolderCode(), pool.getUserIDCode()) > 0;
    }

    private static int moduleOf(GroupFolderData.RecordType type) {
        return type == GroupFolderData.RecordType.PROJECT ? 5 : type == GroupFolderData.RecordType.TASK ? 4 : 2;
    }

    /** Notes that a user's data of a table changed; there is no local copy to mark stale here. */
    public void recordChange(int table, int userCode, boolean deleted) {
    }

    /** Licence check: not subscribed, unless a test set it with setSubscribed; the refusal message is shown to the user. */
    @Override
    public boolean isSubscribedUser(String feature, boolean showMessage, String message, Component parent) {
        if (!subscribed && showMessage && message != null) javax.swing.JOptionPane.showMessageDialog(parent, message);
        return subscribed;
    }

    /** For tests only: nothing else may change the subscription answer. */
    public static void setSubscribed(boolean value) {
        subscribed = value;
    }

    /** Storage quota check; the local database has no quota. */
    @Override
    public boolean checkAvailableSpace(int module, int userCode, boolean showMessage, boolean isNew) {
        return true;
    }

    @Override
    public CategoryData getCategoryData(CategoryData.ViewType viewType) {
        ResultSetInterface rows = pool.query("SELECT NAME FROM CATEGORIES WHERE USER_CODE = ? ORDER BY NAME", pool.getUserIDCode());
        List<String> names = new ArrayList<>();
        while (rows.moveNext()) names.add(rows.getString(0));
        return new CategoryData(names);
    }

    /** Longest notes text a module item may hold. */
    public int getNoteSizeLimit(int module) {
        return 64000;
    }

    /** The custom-field templates a user stored for a module (tab-separated), or null. */
    public String[] getModuleCustomFieldsTemplates(int module, int userCode) {
        ResultSetInterface row = pool.query("SELECT PREF_VALUE FROM PREFERENCES WHERE USER_CODE = ? AND STORE = ? AND PREF_KEY = ?",
                userCode, StoreType.REMOTESTORE.name(), "CustomFieldTemplates-" + module);
        String value = row.moveNext() ? row.getString(0) : null;
        return value == null || value.isEmpty() ? null : value.split("\t");
    }

    /** Drops the recent-list entries of an item. */
    public void removeRecent(int module, int itemId) {
        pool.update("DELETE FROM RECENT_ITEMS WHERE USER_CODE = ? AND MODULE = ? AND ITEM_ID = ?", pool.getUserIDCode(), module, itemId);
    }

    /** Puts a text on top of the module's recent list (at most 20 entries). */
    public void updateRecent(int module, String text, boolean flag, boolean save) {
        int me = pool.getUserIDCode();
        pool.update("DELETE FROM RECENT_ITEMS WHERE USER_CODE = ? AND MODULE = ? AND ITEM_TEXT = ?", me, module, text);
        pool.insert("INSERT INTO RECENT_ITEMS (USER_CODE, MODULE, ITEM_TEXT) VALUES (?, ?, ?)", me, module, text);
        pool.update("DELETE FROM RECENT_ITEMS WHERE USER_CODE = ? AND MODULE = ? AND ID NOT IN"
                + " (SELECT ID FROM RECENT_ITEMS WHERE USER_CODE = ? AND MODULE = ? ORDER BY ID DESC LIMIT 20)", me, module, me, module);
    }
}
