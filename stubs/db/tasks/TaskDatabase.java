// Stand-in for the host's task store: copy, delete (kept for undo), restore and update rows of the TASKS table.
package db.tasks;

import com.uvc.services.GlobalPoolInterface;
import java.util.Date;
import pool.client.GlobalPool;
import shared.item.ModuleItem;

public final class TaskDatabase {
    private TaskDatabase() {
    }

    /** Copies the task into the target user's folder at top level, its dates moved by dayOffset days. */
    public static boolean copyTask(GlobalPoolInterface globalPool, int mode, ModuleItem task, int dayOffset,
                                   int targetUserCode, int targetFolderCode, boolean notify) {
        GlobalPool pool = (GlobalPool) globalPool;
        Date now = new Date();
        return pool.insert("INSERT INTO TASKS (PARENT_ID, OWNER_CODE, CREATOR_CODE, MODIFIED_BY, FOLDER_CODE, TASK_TYPE, SUBJECT,"
                + " DESCRIPTION, NOTES, CATEGORIES, START_DATE, DUE_DATE, COMPLETED_DATE, REMINDER_DATE, REMINDER_FLAG, PRIORITY,"
                + " STATUS, IMPORTANCE, PERCENT_COMPLETE, DURATION, TOTAL_WORK, ACTUAL_WORK, ACCESS_TYPE, COLOR_INDEX, POSITION,"
                + " CUSTOM_FIELDS, CONTACT_LINKS, CREATED, MODIFIED)"
                + " SELECT 0, ?, ?, ?, ?, TASK_TYPE, SUBJECT, DESCRIPTION, NOTES, CATEGORIES, DATEADD(DAY, ?, START_DATE),"
                + " DATEADD(DAY, ?, DUE_DATE), COMPLETED_DATE, DATEADD(DAY, ?, REMINDER_DATE), REMINDER_FLAG, PRIORITY, STATUS,"
                + " IMPORTANCE, PERCENT_COMPLETE, DURATION, TOTAL_WORK, ACTUAL_WORK, ACCESS_TYPE, COLOR_INDEX, POSITION,"
                + " CUSTOM_FIELDS, CONTACT_LINKS, ?, ? FROM TASKS WHERE TASK_ID = ? AND NOT DELETED",
                targetUserCode, pool.getUserIDCode(), pool.getUserIDCode(), targetFolderCode, dayOffset, dayOffset, dayOffset,
                now, now, task.getId()) != 0;
    }

    /** Marks the task deleted; restoreTask brings it back. */
    public static boolean deleteTask(GlobalPoolInterface globalPool, int taskId, int recordId, int userCode, int resourceCode, boolean notify) {
        return ((GlobalPool) globalPool).update("UPDATE TASKS SET DELETED = TRUE, MODIFIED = ? WHERE TASK_ID = ? AND NOT DELETED",
                new Date(), taskId) > 0;
    }

    public static boolean restoreTask(GlobalPoolInterface globalPool, int taskId, int recordId, int userCode, String title, boolean notify) {
        return ((GlobalPool) globalPool).update("UPDATE TASKS SET DELETED = FALSE, MODIFIED = ? WHERE TASK_ID = ? AND DELETED",
                new Date(), taskId) > 0;
    }

    /**
     * Mode 1 stores parent (a), position (b) and the start and end dates; mode 2 moves the task to parent a in folder b.
     */
    public static boolean updateTask(GlobalPoolInterface globalPool, int mode, int taskId, int userCode, int a, int b,
                                     Date start, Date end, String title, boolean notify) {
        GlobalPool pool = (GlobalPool) globalPool;
        if (mode == 2) {
            return pool.update("UPDATE TASKS SET PARENT_ID = ?, FOLDER_CODE = ?, MODIFIED = ?, MODIFIED_BY = ? WHERE TASK_ID = ?",
                    a, b, new Date(), pool.getUserIDCode(), taskId) > 0;
        }
        return pool.update("UPDATE TASKS SET PARENT_ID = ?, POSITION = ?, START_DATE = ?, DUE_DATE = ?,"
                + " DURATION = COALESCE(DATEDIFF(DAY, CAST(? AS TIMESTAMP), CAST(? AS TIMESTAMP)), 0), MODIFIED = ?, MODIFIED_BY = ?"
                + " WHERE TASK_ID = ?", a, b, start, end, start, end, new Date(), pool.getUserIDCode(), taskId) > 0;
    }
}
