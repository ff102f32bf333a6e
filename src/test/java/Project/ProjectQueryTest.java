/*
 * Reads project data without the module's UI. Tasks are inserted by SQL and read back through
 * TaskCache, and resource assignments are saved, read and deleted through ProjectQuery. Each test
 * opens a fresh GlobalPool and UVCApplication as admin and closes the pool afterwards. Each test
 * also builds a selection of that user and folder 3, so only tasks stored there are collected.
 */
package Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Project.data.ProjectQuery;
import com.uvc.UVCApplication;
import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;
import com.uvc.database.ResultSetInterface;
import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;

/** The project data as read through the server's procedures and the task cache, and where no job's test reaches it. */
class ProjectQueryTest {
    /**
     * The column order here fixes the order of the values that insertTask passes.
     */
    static final String INSERT_TASK = "INSERT INTO TASKS (PARENT_ID, OWNER_CODE, FOLDER_CODE, TASK_TYPE, SUBJECT, DESCRIPTION,"
            + " NOTES, CATEGORIES, START_DATE, DUE_DATE, REMINDER_DATE, REMINDER_FLAG, PRIORITY, STATUS, IMPORTANCE,"
            + " PERCENT_COMPLETE, DURATION, CREATOR_CODE, COLOR_INDEX, SORT_KEY, POSITION, MODIFIED)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    @TempDir
    File dataFolder;
    GlobalPool pool;
    UVCApplication application;
    int user;
    UserInfoData[] users;
    GroupFolderData[] folders;

    @BeforeEach
    void open() {
        pool = new GlobalPool(dataFolder, "admin");
        application = new UVCApplication(pool);
        user = pool.getUserIDCode();
        users = new UserInfoData[]{new UserInfoData(0, user, "admin", "admin", "admin", null, 0, "", 2, 0)};
        // Folder code 3 is the only selected sheet, so tasks stored in other folders are left out
        // of the collected lists.
        folders = new GroupFolderData[]{new GroupFolderData(3, user, "Plan", GroupFolderData.RecordType.PROJECT, 2)};
    }

    @AfterEach
    void close() {
        pool.close();
    }

    static Timestamp day(int day) {
        // Only a day from 1 to 9 forms a valid timestamp, because the day is appended after a
        // fixed zero.
        return Timestamp.valueOf("2026-01-0" + day + " 10:00:00");
    }

    int insertTask(int folderCode, String title, int sortKey) {
        // Apart from folder, title and sort key, every column gets a fixed and distinct value, so
        // the read-back test can tell each field apart, for example 9 as parent and 42.5 as
        // percent complete.
        return pool.insert(INSERT_TASK, 9, user, folderCode, 5, title, "desc", "notes", "Red", day(5), day(9), day(4),
                1, 2, 3, 4, 42.5f, 7, 8, 5, sortKey, 11, day(3));
    }

    /** Each column lands in its own field; a task without a sort key gets one derived from its id. */
    @Test
    void sheetTasksReadBackWithEveryColumn() {
        int id = insertTask(3, "Build", 12);
        insertTask(4, "Other sheet", 0);
        int unsorted = insertTask(3, "Unsorted", 0);
        ArrayList<?> tasks = new ArrayList<>();
        // Collects from folder 3 only, so the task on folder 4 is dropped and two tasks remain.
        new TaskCache(application, null).collectTasks(users, folders, tasks);
        assertEquals(2, tasks.size());
        ProjectTask task = (ProjectTask) tasks.get(0), other = (ProjectTask) tasks.get(1);
        // The test does not assume any collection order, so the two tasks are told apart by id.
        if (task.getId() != id) {
            other = task;
            task = (ProjectTask) tasks.get(1);
        }
        assertEquals(id, task.getId());
        assertEquals(9, task.parentCode);
        assertEquals(user, task.getUserCode());
        assertEquals(3, task.getFolderId());
        assertEquals(5, task.type);
        assertEquals("Build", task.getTitle());
        assertEquals("desc", task.getDescription());
        assertEquals("notes", task.getNotes());
        assertEquals("Red", task.getCategories());
        assertEquals(day(5).getTime(), task.getStartDate().getTime());
        assertEquals(day(9).getTime(), task.getEndDate().getTime());
        assertEquals(day(4).getTime(), task.reminderDate.getTime());
        assertEquals(day(3).getTime(), task.modifiedDate.getTime());
        assertEquals(1, task.reminderFlag);
        assertEquals(2, task.priority);
        assertEquals(3, task.status);
        assertEquals(4, task.importance);
        assertEquals(42.5f, task.progress);
        assertEquals(7, task.duration);
        assertEquals(8, task.getCreatorUserCode());
        assertEquals(5, task.colorIndex);
        assertEquals(12, task.sortKey);
        assertEquals(11, task.position);
        assertEquals(unsorted, other.getId());
        // A stored sort key of 0 is replaced on reading by the key computed from the id, and for
        // this task that key is not zero.
        assertEquals(ProjectTask.computeSortKey(unsorted), other.sortKey);
        assertTrue(other.sortKey != 0);
    }

    /** The task cache reads a sheet once, then keeps the tasks stored or removed, until its user's group is dropped. */
    @Test
    void taskCacheReadsASheetOnceAndKeepsStoredAndRemovedTasks() {
        TaskCache cache = new TaskCache(application, null);
        insertTask(3, "First", 1);
        // No group exists before the first collect, and collecting creates it.
        assertNull(cache.findGroup(user, 3));
        ArrayList<ProjectTask> tasks = new ArrayList<>();
        cache.collectTasks(users, folders, tasks);
        assertEquals(1, tasks.size());
        assertNotNull(cache.findGroup(user, 3));
        // This row only reaches the store, so the next collect, served from the cached group,
        // returns the same single task.
        insertTask(3, "Stored elsewhere", 2);
        ArrayList<ProjectTask> again = new ArrayList<>();
        cache.collectTasks(users, folders, again);
        assertEquals(tasks, again);

        ProjectTask added = new ProjectTask(99, user, 2, 5, 3);
        // true adds a task that the cache does not hold; false stores the edited copy over the
        // held one, as the rename check shows.
        cache.storeTask(added, true);
        ProjectTask edited = new ProjectTask(tasks.get(0));
        edited.title = "Renamed";
        cache.storeTask(edited, false);
        ArrayList<ProjectTask> stored = new ArrayList<>();
        cache.collectTasks(users, folders, stored);
        assertEquals(2, stored.size());
        assertEquals("Renamed", stored.get(0).getTitle());
        assertTrue(stored.contains(added));

        cache.removeTask(added);
        ArrayList<ProjectTask> removed = new ArrayList<>();
        cache.collectTasks(users, folders, removed);
        assertFalse(removed.contains(added));

        // Dropping the user's group makes the next collect read the store again, which now holds
        // both inserted rows; the added task is gone because it was never stored.
        assertTrue(cache.removeGroup(user));
        ArrayList<ProjectTask> reloaded = new ArrayList<>();
        cache.collectTasks(users, folders, reloaded);
        assertEquals(2, reloaded.size());
    }

    /** Units changed on a stored assignment are an update of its row (no job's test edits a stored one). */
    @Test
    void assignmentsInsertUpdateDelete() {
        int task = insertTask(3, "A", 0);
        int resource = pool.insert("INSERT INTO RESOURCES (USER_CODE, NAME) VALUES (?, 'Carol')", user);
        ResourceAssignment assignment = new ResourceAssignment(0, task, resource, user, 25f);
        // Saving fills storedCode, which is checked below against the first column of the
        // read-back row.
        assertTrue(ProjectQuery.saveAssignment(pool, 0, assignment));
        assignment.units = 80f;
        // The second save, with 1, updates that row rather than adding another, so a single row
        // with units 80 comes back.
        assertTrue(ProjectQuery.saveAssignment(pool, 1, assignment));
        // The query returns assignment rows whose columns 0 to 4 are the stored code, task,
        // resource, user and units.
        ResultSetInterface rs = new ProjectQuery(0, users, folders, application).execute();
        assertTrue(rs.moveNext());
        assertEquals(assignment.storedCode, rs.getLong(0));
        assertEquals(task, rs.getLong(1));
        assertEquals(resource, rs.getLong(2));
        assertEquals(user, rs.getLong(3));
        assertEquals(80f, rs.getFloat(4));
        assertFalse(rs.moveNext());
        assertTrue(ProjectQuery.deleteAssignment(pool, assignment));
        // After deletion, the same query returns no row.
        assertFalse(new ProjectQuery(0, users, folders, application).execute().moveNext());
    }
}
