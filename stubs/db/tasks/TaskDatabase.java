// Stand-in for the host's task store: copy, delete (kept for undo), restore and update rows of the TASKS table.
package db.tasks;

import com.uvc.database.ResultSetInterface;
import com.uvc.services.GlobalPoolInterface;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import pool.client.GlobalPool;
import shared.item.ModuleItem;

public final class TaskDatabase {

    /** Copies the task with its subtasks into the target user's folder at top level, their dates moved by dayOffset days. */
    public static boolean copyTask(GlobalPoolInterface globalPool, int mode, ModuleItem task, int dayOffset,
                                   int targetUserCode, int targetFolderCode, boolean notify) {
        return copy((GlobalPool) globalPool, task.getId(), 0, dayOffset, targetUserCode, targetFolderCode) != 0;
    }

    private static int copy(GlobalPool pool, int taskId, int parentId, int dayOffset, int targetUserCode, int targetFolderCode) {
        Date now = new Date();
        int copyId = pool.insert("INSERT INTO TASKS (PARENT_ID, OWNER_CODE, CREATOR_CODE, MODIFIED_BY, FOLDER_CODE, TASK_TYPE, SUBJECT,"
                + " DESCRIPTION, NOTES, CATEGORIES, START_DATE, DUE_DATE, COMPLETED_DATE, REMINDER_DATE, REMINDER_FLAG, PRIORITY,"
                + " STATUS, IMPORTANCE, PERCENT_COMPLETE, DURATION, TOTAL_WORK, ACTUAL_WORK, ACCESS_TYPE, COLOR_INDEX, POSITION,"
                + " CUSTOM_FIELDS, CONTACT_LINKS, CREATED, MODIFIED)"
                + " SELECT ?, ?, ?, ?, ?, TASK_TYPE, SUBJECT, DESCRIPTION, NOTES, CATEGORIES, DATEADD(DAY, ?, START_DATE),"
                + " DATEADD(DAY, ?, DUE_DATE), COMPLETED_DATE, DATEADD(DAY, ?, REMINDER_DATE), REMINDER_FLAG, PRIORITY, STATUS,"
                + " IMPORTANCE, PERCENT_COMPLETE, DURATION, TOTAL_WORK, ACTUAL_WORK, ACCESS_TYPE, COLOR_INDEX, POSITION,"
                + " CUSTOM_FIELDS, CONTACT_LINKS, ?, ? FROM TASKS WHERE TASK_ID = ? AND NOT DELETED",
                parentId, targetUserCode, pool.getUserIDCode(), pool.getUserIDCode(), targetFolderCode, dayOffset, dayOffset, dayOffset,
                now, now, taskId);
        ResultSetInterface children = pool.query("SELECT TASK_ID FROM TASKS WHERE PARENT_ID = ? AND NOT DELETED ORDER BY SORT_KEY, TASK_ID", taskId);
        while (copyId != 0 && children.moveNext()) copy(pool, children.getLong(0), copyId, dayOffset, targetUserCode, targetFolderCode);
        return copyId;
    }

    /** Marks the task and its subtasks deleted; restoreTask brings them back. */
    public static boolean deleteTask(GlobalPoolInterface globalPool, int taskId, int recordId, int userCode, int resourceCode, boolean notify) {
        return mark((GlobalPool) globalPool, taskId, true, new Date());
    }

    public static boolean restoreTask(GlobalPoolInterface globalPool, int taskId, int recordId, int userCode, String title, boolean notify) {
        return mark((GlobalPool) globalPool, taskId, false, new Date());
    }

    /** Sets the deleted mark of the task, then of the subtasks that went with it (on restore: deleted at the same time). */
    private static boolean mark(GlobalPool pool, int taskId, boolean deleted, Date now) {
        ResultSetInterface children = pool.query("SELECT TASK_ID FROM TASKS WHERE PARENT_ID = ? AND DELETED <> ?"
                + " AND (? OR MODIFIED = (SELECT MODIFIED FROM TASKS WHERE TASK_ID = ?))", taskId, deleted, deleted, taskId);
        List<Integer> ids = new ArrayList<>();
        while (children.moveNext()) ids.add(children.getLong(0));
        boolean marked = pool.update("UPDATE TASKS SET DELETED = ?, MODIFIED = ? WHERE TASK_ID = ? AND DELETED <> ?", deleted, now, taskId, deleted) > 0;
        for (int i = 0; marked && i < ids.size(); i++) mark(pool, ids.get(i), deleted, now);
        return marked;
    }

    /**
     * Mode 1 stores parent (a), position (b) and the start and end dates; mode 2 moves the task to parent a in folder b, with its subtasks.
     */
    public static boolean updateTask(GlobalPoolInterface globalPool, int mode, int taskId, int userCode, int a, int b,
                                     Date start, Date end, String title, boolean notify) {
        GlobalPool pool = (GlobalPool) globalPool;
        if (mode == 2) {
            boolean moved = pool.update("UPDATE TASKS SET PARENT_ID = ?, FOLDER_CODE = ?, MODIFIED = ?, MODIFIED_BY = ? WHERE TASK_ID = ?",
                    a, b, new Date(), pool.getUserIDCode(), taskId) > 0;
            // the subtasks go along to the folder
            ResultSetInterface children = pool.query("SELECT TASK_ID FROM TASKS WHERE PARENT_ID = ? AND FOLDER_CODE <> ?", taskId, b);
            while (moved && children.moveNext()) updateTask(globalPool, 2, children.getLong(0), userCode, taskId, b, null, null, title, notify);
            return moved;
        }
        return pool.update("UPDATE TASKS SET PARENT_ID = ?, POSITION = ?, START_DATE = ?, DUE_DATE = ?,"
                + " DURATION = COALESCE(DATEDIFF(DAY, CAST(? AS TIMESTAMP), CAST(? AS TIMESTAMP)), 0), MODIFIED = ?, MODIFIED_BY = ?"
                + " WHERE TASK_ID = ?", a, b, start, end, start, end, new Date(), pool.getUserIDCode(), taskId) > 0;
    }
}
