package Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dlsc.djt.a.L;
import com.dlsc.djt.b.k_2;
import com.uvc.data.GroupFolderData;
import com.uvc.database.ResultSetInterface;
import java.io.File;
import java.awt.event.ActionEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;
import shared.UserPreferences;

/** Job 14: the layout of the sheets, the selected tab and the view are kept across restarts. */
class LayoutRestoreTest {
    @TempDir
    File dataFolder;
    int group;
    int secondSheet;

    /** The default sheet holds "Group A" with one child and "Task B"; sheet "Plan B" holds one task. */
    @BeforeEach
    void createSheets() {
        UserPreferences.setSubscribed(true);
        GlobalPool pool = new GlobalPool(dataFolder, "admin");
        secondSheet = new UserPreferences(pool).createFolder(GroupFolderData.RecordType.PROJECT, "Plan B", false).getFolderCode();
        group = ModuleFixture.insertTask(pool, 0, 0, 6, "Group A");
        ModuleFixture.insertTask(pool, 0, group, 5, "Child A1");
        ModuleFixture.insertTask(pool, 0, 0, 5, "Task B");
        ModuleFixture.insertTask(pool, secondSheet, 0, 5, "Plan B task");
        pool.close();
    }

    @AfterEach
    void unsubscribe() {
        UserPreferences.setSubscribed(false);
    }

    /** Expands "Group A" on the default sheet, as a click on its arrow does. */
    private static void expandGroup(ModuleFixture module) {
        ProjectTimeLinePanel sheet = module.selectedTab().getProjectSheet();
        assertEquals("Group A", ModuleFixture.topRows(sheet).get(0));
        ModuleFixture.onEdt(() -> {
            k_2 groupRow = sheet.getTimeLine().d()[0];
            sheet.getTimeLine().d(groupRow);
            return null;
        });
    }

    private static void selectTab(ModuleFixture module, int index) {
        ModuleFixture.onEdt(() -> {
            module.tabs().setSelectedIndex(index);
            return null;
        });
    }

    /** The stored value of a layout key: its name, the user code, then the suffix. */
    private static String storedPreference(GlobalPool pool, String name, String suffix) {
        ResultSetInterface row = pool.query("SELECT PREF_VALUE FROM PREFERENCES WHERE USER_CODE = ? AND STORE = 'LOCALSTORE' AND PREF_KEY = ?",
                pool.getUserIDCode(), name + pool.getUserIDCode() + suffix);
        return row.moveNext() ? row.getString(0) : null;
    }

    @Test
    void layoutTabAndViewAreKeptAcrossARestart() {
        String columns = "260,90,40,75,40";
        long position;
        GlobalPool pool;
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            pool = (GlobalPool) module.mainPanel.globalPool;
            expandGroup(module);
            ProjectTimeLinePanel sheet = module.selectedTab().getProjectSheet();
            position = ModuleFixture.onEdt(() -> {
                sheet.getTimeLine().setColumnLayout(columns);
                sheet.getTimeLine().f(30);
                sheet.a().d(3);
                sheet.a().e(System.currentTimeMillis() + 20 * 86400000L);
                return sheet.a().n();
            });
            selectTab(module, 1);
            ModuleFixture.onEdt(() -> {
                module.mainPanel.actionPerformed(new ActionEvent(module.frame, 0, "ShowAction2"));
                return null;
            });
        }
        assertEquals(String.valueOf(secondSheet), storedPreference(pool, "ProjectSelected-", ""));
        assertEquals("-1," + group, storedPreference(pool, "ProjectExpandedNodes-", "-0"));
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            assertEquals(1, ModuleFixture.onEdt(() -> module.tabs().getSelectedIndex()));
            ProjectTab shownTab = module.selectedTab();
            assertEquals(1, shownTab.getSelectedSheet());
            assertTrue(ModuleFixture.onEdt(() -> shownTab.getResourceSheet().isShowing()));
            selectTab(module, 0);
            ProjectTab tab = module.selectedTab();
            assertEquals(0, tab.getSelectedSheet());
            ProjectTimeLinePanel sheet = tab.getProjectSheet();
            ModuleFixture.topRows(sheet);
            L scale = sheet.a();
            assertEquals(3, ModuleFixture.onEdt(() -> scale.b()));
            long pixel = scale.getUnit(3) / scale.a(3);
            assertTrue(Math.abs(ModuleFixture.onEdt(() -> scale.n()) - position) <= pixel);
            assertEquals(columns, ModuleFixture.onEdt(() -> sheet.getTimeLine().a()));
            assertEquals(30, ModuleFixture.onEdt(() -> sheet.getTimeLine().i()));
            assertEquals("-1," + group, ModuleFixture.onEdt(() -> sheet.getTimeLine().getExpandedPaths()));
        }
    }

    @Test
    void aSheetNotShownSinceTheStartKeepsItsExpandedNodes() {
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            expandGroup(module);
            selectTab(module, 1);
        }
        // This run starts on "Plan B" and never loads the default sheet.
        new ModuleFixture(dataFolder).close();
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            selectTab(module, 0);
            ProjectTimeLinePanel sheet = module.selectedTab().getProjectSheet();
            ModuleFixture.topRows(sheet);
            assertEquals("-1," + group, ModuleFixture.onEdt(() -> sheet.getTimeLine().getExpandedPaths()));
        }
    }
}
