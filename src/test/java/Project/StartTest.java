package Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.data.GroupFolderData;
import com.uvc.database.ResultSetInterface;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import javax.swing.JToolBar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;
import shared.UserPreferences;

class StartTest {
    @TempDir
    File dataFolder;

    /** The logged-in user with a task on the default sheet and a second sheet "Plan B" with one task. */
    private void createTwoSheets() {
        GlobalPool pool = new GlobalPool(dataFolder, "admin");
        GroupFolderData second = new UserPreferences(pool).createFolder(GroupFolderData.RecordType.PROJECT, "Plan B", false);
        ModuleFixture.insertTask(pool, 0, 0, 5, "Default task");
        ModuleFixture.insertTask(pool, second.getFolderCode(), 0, 5, "Plan B task");
        pool.close();
    }

    @Test
    void startShowsTheDefaultSheetInGanttView() {
        // Without the subscription only the default sheet is shown, though a second one exists.
        createTwoSheets();
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            assertEquals(1, ModuleFixture.onEdt(() -> module.tabs().getTabCount()));
            assertEquals(0, module.selectedTab().getSelectedSheet());
        }
    }

    @Test
    void startShowsOneTabPerSheetTheDefaultFirst() {
        createTwoSheets();
        UserPreferences.setSubscribed(true);
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            List<String> titles = ModuleFixture.onEdt(() -> Arrays.asList(module.tabs().getTitleAt(0).trim(), module.tabs().getTitleAt(1).trim()));
            assertEquals(Arrays.asList("Projects", "Plan B"), titles);
            assertEquals(2, ModuleFixture.onEdt(() -> module.tabs().getTabCount()));
            assertEquals(0, ModuleFixture.onEdt(() -> module.tabs().getSelectedIndex()));
            ProjectTab tab = module.selectedTab();
            assertEquals(0, tab.getSelectedSheet());
            assertEquals(List.of("Default task"), ModuleFixture.topRows(tab.getProjectSheet()));
            assertTrue(ModuleFixture.onEdt(() -> tab.getProjectSheet().isShowing()));
            assertEquals("Project", ModuleFixture.onEdt(() -> module.frame.getJMenuBar().getMenu(0).getText()));
            assertTrue(ModuleFixture.onEdt(() -> ModuleFixture.find(module.frame.getContentPane(), JToolBar.class).getComponentCount() > 5));
            // The module announces its shown user to the server.
            GlobalPool pool = (GlobalPool) module.mainPanel.globalPool;
            ResultSetInterface active = pool.query("SELECT USER_LIST FROM ACTIVE_MODULE_USERS WHERE USER_CODE = ? AND MODULE = 5", pool.getUserIDCode());
            assertTrue(active.moveNext());
            assertEquals(String.valueOf(pool.getUserIDCode()), active.getString(0));
        } finally {
            UserPreferences.setSubscribed(false);
        }
    }
}
