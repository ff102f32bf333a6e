// Stand-in for the host's task query on the TASKS table (rows for records.tasks.TaskRecord.read, or ids of a text search).
package tasks.query;

import com.uvc.core.AbstractApplication;
import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;
import com.uvc.database.ResultSetInterface;
import com.uvc.services.GlobalPoolInterface;
import pool.client.GlobalPool;
import records.tasks.TaskRecord;

public class TaskQuery {
    private final GlobalPool pool;
    private final String sql;
    private final Object[] params;

    /**
     * Type 3: task records; kind 1 those whose ids are in the comma-separated list, kind 2 all of the folders
     * (a folder is a user's folder code, the default one being 0).
     */
    public TaskQuery(int type, int kind, String ids, UserInfoData[] users, GroupFolderData[] folders, AbstractApplication application) {
        pool = (GlobalPool) application.getGlobalPool();
        if (kind == 1) {
            sql = "SELECT " + TaskRecord.COLUMNS + " FROM TASKS WHERE NOT DELETED AND LOCATE(',' || TASK_ID || ',', ?) > 0 ORDER BY POSITION, TASK_ID";
            params = new Object[]{"," + ids.replace(" ", "") + ","};
        } else {
            sql = "SELECT " + TaskRecord.COLUMNS + " FROM TASKS WHERE NOT DELETED AND LOCATE(',' || OWNER_CODE || ':' || FOLDER_CODE || ',', ?) > 0"
                    + " ORDER BY POSITION, TASK_ID";
            params = new Object[]{folderKeys(folders)};
        }
    }

    /**
     * Type 2: ids of the tasks of the folders (of the users when no folders are given) whose subject, description or
     * notes are LIKE the pattern, ignoring case.
     */
    public TaskQuery(int type, boolean ignoreCase, String pattern, UserInfoData[] users, GroupFolderData[] folders,
                     boolean allFields, AbstractApplication application) {
        pool = (GlobalPool) application.getGlobalPool();
        String scope;
        Object key;
        if (folders != null && folders.length > 0) {
            scope = "LOCATE(',' || OWNER_CODE || ':' || FOLDER_CODE || ',', ?) > 0";
            key = folderKeys(folders);
        } else {
            scope = "LOCATE(',' || OWNER_CODE || ',', ?) > 0";
            StringBuilder codes = new StringBuilder(",");
            for (UserInfoData user : users) codes.append(user.getUserCode()).append(',');
            key = codes.toString();
        }
        sql = "SELECT TASK_ID FROM TASKS WHERE NOT DELETED AND " + scope
                + " AND (LOWER(SUBJECT) LIKE LOWER(?) OR LOWER(DESCRIPTION) LIKE LOWER(?) OR LOWER(NOTES) LIKE LOWER(?))";
        params = new Object[]{key, pattern, pattern, pattern};
    }

    private static String folderKeys(GroupFolderData[] folders) {
        StringBuilder keys = new StringBuilder(",");
        for (GroupFolderData folder : folders) {
            if (folder != null) keys.append(folder.getUserCode()).append(':').append(folder.getFolderCode()).append(',');
        }
        return keys.toString();
    }

    public ResultSetInterface execute() {
        return pool.query(sql, params);
    }

    /** Copies a user's tasks into the local cache; there is none while local caching is off. */
    public static void cacheTask(GlobalPoolInterface globalPool, int ownerUserCode, boolean wait) {
    }
}
