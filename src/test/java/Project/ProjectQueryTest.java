package Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

/** The project data as stored and read through the server's procedures. */
class ProjectQueryTest {
    static final String INSERT_TASK = "INSERT INTO TASKS (PARENT_ID, OWNER_CODE, FOLDER_CODE, TASK_TYPE, SUBJECT, DESCRIPTION,"
            + " NOTES, CATEGORIES, START_DATE, DUE_DATE, REMINDER_DATE, REMINDER_FLAG, PRIORITY, STATUS, IMPORTANCE,"
            + " PERCENT_COMPLETE, DURATION, CREATOR_CODE, COLOR_INDEX, SORT_KEY, POSITION, MODIFIED)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    @TempDir
    File dataFolder;
    GlobalPool pool;
    UVCApplication application;
    int user;
    GroupFolderData folder;
    UserInfoData[] users;

    @BeforeEach
    void open() {
        pool = new GlobalPool(dataFolder, "admin");
        application = new UVCApplication(pool);
        user = pool.getUserIDCode();
        folder = new GroupFolderData(3, user, "Plan", GroupFolderData.RecordType.PROJECT, 2);
        users = new UserInfoData[]{new UserInfoData(0, user, "admin", "admin", "admin", null, 0, "", 2, 0)};
    }

    @AfterEach
    void close() {
        pool.close();
    }

    static Timestamp day(int day) {
        return Timestamp.valueOf("2026-01-0" + day + " 10:00:00");
    }

    int insertTask(int folderCode, String title, int sortKey) {
        return pool.insert(INSERT_TASK, 9, user, folderCode, 5, title, "desc", "notes", "Red", day(5), day(9), day(4),
                1, 2, 3, 4, 42.5f, 7, 8, 5, sortKey, 11, day(3));
    }

    ResultSetInterface read(int type) {
        return new ProjectQuery(type, users, new GroupFolderData[]{folder}, application).execute();
    }

    @Test
    void taskRowReadsBackWithEveryColumn() {
        int id = insertTask(3, "Build", 12);
        insertTask(4, "Other sheet", 0);
        ArrayList tasks = new ArrayList();
        new TaskCache(application, null).collectTasks(users, new GroupFolderData[]{folder}, tasks);
        assertEquals(1, tasks.size());
        ProjectTask task = (ProjectTask) tasks.get(0);
        assertEquals(id, task.getId());
        assertEquals(9, task.parentCode);
        assertEquals(user, task.getUserCode());
        assertEquals(user, task.recipientUserCode);
        assertEquals(3, task.getFolderId());
        assertEquals(5, task.type);
        assertEquals("Build", task.getTitle());
        assertEquals("Build", task.subject);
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
        assertFalse(task.isLocked());
    }

    @Test
    void zeroSortKeyIsDerived() {
        int id = insertTask(3, "Build", 0);
        ArrayList tasks = new ArrayList();
        new TaskCache(application, null).collectTasks(users, new GroupFolderData[]{folder}, tasks);
        assertEquals(ProjectTask.computeSortKey(id), ((ProjectTask) tasks.get(0)).sortKey);
        assertTrue(((ProjectTask) tasks.get(0)).sortKey != 0);
    }

    @Test
    void relationsInsertUpdateDelete() {
        int from = insertTask(3, "A", 0), to = insertTask(3, "B", 0);
        TaskRelation relation = new TaskRelation(0, user, 3, from, to, 1, 2, 4);
        assertTrue(ProjectQuery.saveRelation(pool, 0, relation));
        assertTrue(relation.linkId > 0);
        relation.linkType = 4;
        relation.colorIndex = 2;
        assertTrue(ProjectQuery.saveRelation(pool, 1, relation));
        ResultSetInterface rs = read(2);
        assertTrue(rs.moveNext());
        assertEquals(relation.linkId, rs.getLong(0));
        assertEquals(user, rs.getLong(1));
        assertEquals(4, rs.getShort(2));
        assertEquals(from, rs.getLong(3));
        assertEquals(to, rs.getLong(4));
        assertEquals(2, rs.getShort(5));
        assertEquals(2, rs.getShort(6));
        assertEquals(4, rs.getShort(7));
        assertFalse(rs.moveNext());
        assertTrue(ProjectQuery.deleteRelation(pool, relation));
        assertFalse(read(2).moveNext());
    }

    @Test
    void resourcesInsertUpdateDelete() {
        Resource resource = new Resource("Crane", 0, user, 3, 2, 17, 75f);
        Resource allSheets = new Resource("Team", 0, user, 0, 0, 0, 100f);
        assertTrue(ProjectQuery.saveResource(pool, 0, resource, false));
        assertTrue(ProjectQuery.saveResource(pool, 0, allSheets, false));
        assertTrue(resource.code > 0);
        resource.progress = 50f;
        assertTrue(ProjectQuery.saveResource(pool, 1, resource, true));
        ResultSetInterface rs = read(1);
        assertTrue(rs.moveNext());
        assertEquals(resource.code, rs.getLong(0));
        assertEquals(user, rs.getLong(1));
        assertEquals(3, rs.getLong(2));
        assertEquals(2, rs.getShort(3));
        assertEquals(17, rs.getLong(4));
        assertEquals(50f, rs.getFloat(6));
        assertEquals("Crane", rs.getStringNoNull(8));
        assertTrue(rs.moveNext());
        assertEquals(allSheets.code, rs.getLong(0));
        assertTrue(ProjectQuery.deleteResource(pool, resource));
        rs = read(1);
        assertTrue(rs.moveNext());
        assertEquals(allSheets.code, rs.getLong(0));
        assertFalse(rs.moveNext());
    }

    @Test
    void assignmentsInsertUpdateDelete() {
        int task = insertTask(3, "A", 0);
        ResourceAssignment assignment = new ResourceAssignment(0, task, 6, user, 25f);
        assertTrue(ProjectQuery.saveAssignment(pool, 0, assignment));
        assertTrue(assignment.storedCode > 0);
        assignment.units = 80f;
        assertTrue(ProjectQuery.saveAssignment(pool, 1, assignment));
        ResultSetInterface rs = read(0);
        assertTrue(rs.moveNext());
        assertEquals(assignment.storedCode, rs.getLong(0));
        assertEquals(task, rs.getLong(1));
        assertEquals(6, rs.getLong(2));
        assertEquals(user, rs.getLong(3));
        assertEquals(80f, rs.getFloat(4));
        assertTrue(ProjectQuery.deleteAssignment(pool, assignment));
        assertFalse(read(0).moveNext());
    }
}
