/*
 * Checks what the module shows at start. A BeforeEach writes a task on the default sheet and a
 * sheet "Plan B" with its own task. The tests then compare the tabs, the selected sheet, the
 * listed titles, the menu, the toolbar and the user recorded in ACTIVE_MODULE_USERS, with and
 * without a subscription.
 */
package Project;

import static Project.ModuleFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.data.GroupFolderData;
import java.io.File;
import java.util.List;
import javax.swing.JToolBar;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;
import shared.UserPreferences;

/** The module starts in the host frame with its menu, toolbar and one tab per sheet. */
class StartTest {
    @TempDir
    File dataFolder;

    /** A task on the default sheet and a second sheet "Plan B" with one task. */
    @BeforeEach
    void createTwoSheets() {
        GlobalPool pool = new GlobalPool(dataFolder, "admin");
        // The folder is created through UserPreferences, and its code places the second task; the
        // default sheet's code is 0.
        GroupFolderData second = new UserPreferences(pool).createFolder(GroupFolderData.RecordType.PROJECT, "Plan B", false);
        insertTask(pool, 0, 0, 5, "Default task");
        insertTask(pool, second.getFolderCode(), 0, 5, "Plan B task");
        pool.close();
    }

    @AfterEach
    void unsubscribe() {
        // The subscription is set statically, so resetting it after each test keeps one test's
        // setting from reaching the next.
        UserPreferences.setSubscribed(false);
    }

    @Test
    void withoutSubscriptionOnlyTheDefaultSheetShows() {
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            // Without a subscription "Plan B" gets no tab, although its task is stored.
            assertEquals(1, onEdt(() -> module.tabs().getTabCount()));
        }
    }

    @Test
    void startShowsOneTabPerSheetTheDefaultFirstInGanttView() {
        UserPreferences.setSubscribed(true);
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            // Titles are trimmed before comparison; the default sheet's tab reads "Projects" and
            // comes first.
            assertEquals(List.of("Projects", "Plan B"), onEdt(() -> List.of(module.tabs().getTitleAt(0).trim(), module.tabs().getTitleAt(1).trim())));
            assertEquals(0, onEdt(() -> module.tabs().getSelectedIndex()));
            assertEquals(0, module.selectedTab().getSelectedSheet());
            assertEquals(List.of("Default task"), module.titles());
            assertTrue(onEdt(() -> module.sheet().isShowing()));
            assertEquals("Project", onEdt(() -> module.frame.getJMenuBar().getMenu(0).getText()));
            assertTrue(onEdt(() -> find(module.frame.getContentPane(), JToolBar.class).getComponentCount() > 5));
            // The module announces its shown user to the server.
            String active = module.value("SELECT USER_LIST FROM ACTIVE_MODULE_USERS WHERE USER_CODE = ? AND MODULE = 5", module.pool().getUserIDCode());
            // The stored USER_LIST holds the current user's code as text.
            assertEquals(String.valueOf(module.pool().getUserIDCode()), active);
        }
    }
}
