package Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.UVCApplication;
import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;
import java.io.File;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;

class TaskCacheTest {
    @TempDir
    File dataFolder;

    @Test
    void loadsAFolderOnceAndKeepsStoredAndRemovedTasks() {
        GlobalPool pool = new GlobalPool(dataFolder, "admin");
        try {
            int user = pool.getUserIDCode();
            UserInfoData[] users = {new UserInfoData(0, user, "admin", "admin", "admin", null, 0, "", 2, 0)};
            GroupFolderData[] folders = {new GroupFolderData(0, user, "My Projects", GroupFolderData.RecordType.PROJECT, 2)};
            TaskCache cache = new TaskCache(new UVCApplication(pool), null);
            String insert = "INSERT INTO TASKS (OWNER_CODE, FOLDER_CODE, SUBJECT) VALUES (?, 0, ?)";
            pool.insert(insert, user, "First");
            assertNull(cache.findGroup(user, 0));

            ArrayList tasks = new ArrayList();
            cache.collectTasks(users, folders, tasks);
            assertEquals(1, tasks.size());
            assertNotNull(cache.findGroup(user, 0));
            pool.insert(insert, user, "Stored elsewhere");
            ArrayList again = new ArrayList();
            cache.collectTasks(users, folders, again);
            assertEquals(tasks, again);

            ProjectTask added = new ProjectTask(99, user, 2, 5, 0);
            cache.storeTask(added, true);
            ProjectTask edited = new ProjectTask((ProjectTask) tasks.get(0));
            edited.title = "Renamed";
            cache.storeTask(edited, false);
            ArrayList stored = new ArrayList();
            cache.collectTasks(users, folders, stored);
            assertEquals(2, stored.size());
            assertEquals("Renamed", ((ProjectTask) stored.get(0)).getTitle());
            assertTrue(stored.contains(added));

            cache.removeTask(added);
            ArrayList removed = new ArrayList();
            cache.collectTasks(users, folders, removed);
            assertEquals(1, removed.size());
            assertFalse(removed.contains(added));

            assertTrue(cache.removeGroup(user));
            ArrayList reloaded = new ArrayList();
            cache.collectTasks(users, folders, reloaded);
            assertEquals(2, reloaded.size());
        } finally {
            pool.close();
        }
    }
}
