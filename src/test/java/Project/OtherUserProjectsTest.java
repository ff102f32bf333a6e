package Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.data.GroupFolderData;
import com.uvc.database.ResultSetInterface;
import java.io.File;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;
import shared.UserPreferences;

/** Job 2: another user's projects through the user combo; switching tabs and Gantt / resource view. */
class OtherUserProjectsTest {
    @TempDir
    File dataFolder;
    int bob;

    /** User bob with a task on his default sheet and a shared sheet; he grants the logged-in user this access level. */
    private void createBob(int accessLevel) {
        GlobalPool pool = new GlobalPool(dataFolder, "bob");
        bob = pool.getUserIDCode();
        GroupFolderData shared = new UserPreferences(pool).createFolder(GroupFolderData.RecordType.PROJECT, "Bob Shared", true);
        ModuleFixture.insertTask(pool, 0, 0, 5, "Bob task");
        ModuleFixture.insertTask(pool, shared.getFolderCode(), 0, 5, "Bob shared task");
        pool.close();
        pool = new GlobalPool(dataFolder, "admin");
        pool.update("INSERT INTO USER_ACCESS (OWNER_CODE, USER_CODE, MODULE, ACCESS_TYPE) VALUES (?, ?, 5, ?)", bob, pool.getUserIDCode(), accessLevel);
        ModuleFixture.insertTask(pool, 0, 0, 5, "My task");
        pool.close();
    }

    @BeforeEach
    void subscribe() {
        UserPreferences.setSubscribed(true);
    }

    @AfterEach
    void unsubscribe() {
        UserPreferences.setSubscribed(false);
    }

    private static JComboBox<?> userCombo(ModuleFixture module) {
        return ModuleFixture.find(module.mainPanel.getParent(), JComboBox.class);
    }

    private static void click(AbstractButton button) {
        ModuleFixture.onEdt(() -> {
            button.doClick();
            return null;
        });
    }

    private static void selectTab(ModuleFixture module, int index) {
        ModuleFixture.onEdt(() -> {
            module.tabs().setSelectedIndex(index);
            return null;
        });
    }

    @Test
    void anotherUsersSheetsShowAndTabsAndViewsSwitch() {
        createBob(2);
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            assertEquals(List.of("My task"), ModuleFixture.topRows(module.selectedTab().getProjectSheet()));
            JComboBox<?> combo = userCombo(module);
            assertEquals("bob", ModuleFixture.onEdt(() -> combo.getItemAt(1).toString()));
            ModuleFixture.onEdt(() -> {
                combo.setSelectedIndex(1);
                return null;
            });
            assertEquals("Bob Shared", ModuleFixture.onEdt(() -> module.tabs().getTitleAt(1).trim()));
            assertEquals(List.of("Bob task"), ModuleFixture.topRows(module.selectedTab().getProjectSheet()));
            GlobalPool pool = (GlobalPool) module.mainPanel.globalPool;
            ResultSetInterface active = pool.query("SELECT USER_LIST FROM ACTIVE_MODULE_USERS WHERE USER_CODE = ? AND MODULE = 5", pool.getUserIDCode());
            assertTrue(active.moveNext());
            assertEquals(String.valueOf(bob), active.getString(0));

            selectTab(module, 1);
            assertEquals(List.of("Bob shared task"), ModuleFixture.topRows(module.selectedTab().getProjectSheet()));
            click(ModuleFixture.onEdt(() -> ModuleFixture.button(module.frame.getContentPane(), "Resource View")));
            ProjectTab sharedTab = module.selectedTab();
            assertEquals(1, sharedTab.getSelectedSheet());
            assertTrue(ModuleFixture.onEdt(() -> sharedTab.getResourceSheet().isShowing()));
            // Each tab keeps its own view.
            selectTab(module, 0);
            assertEquals(0, module.selectedTab().getSelectedSheet());
            selectTab(module, 1);
            assertEquals(1, module.selectedTab().getSelectedSheet());
            JMenu viewMenu = module.frame.getJMenuBar().getMenu(1);
            click(ModuleFixture.onEdt(() -> ModuleFixture.button(viewMenu.getPopupMenu(), "Gantt View")));
            assertEquals(0, sharedTab.getSelectedSheet());
            assertTrue(ModuleFixture.onEdt(() -> sharedTab.getProjectSheet().isShowing()));
        }
    }

    @Test
    void accessLevelDecidesWhatAnotherUsersSheetsAllow() {
        createBob(1);
        GlobalPool pool = new GlobalPool(dataFolder, "carol");
        int carol = pool.getUserIDCode();
        ModuleFixture.insertTask(pool, 0, 0, 5, "Carol task");
        pool.close();
        pool = new GlobalPool(dataFolder, "admin");
        pool.update("INSERT INTO USER_ACCESS (OWNER_CODE, USER_CODE, MODULE, ACCESS_TYPE) VALUES (?, ?, 5, 0)", carol, pool.getUserIDCode());
        pool.close();
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            JComboBox<?> combo = userCombo(module);
            AbstractButton newTask = ModuleFixture.onEdt(() -> ModuleFixture.button(module.frame.getContentPane(), "New Task"));
            assertTrue(ModuleFixture.onEdt(newTask::isEnabled));
            // Level 1: read-only sheets.
            assertEquals("bob (Read Only)", ModuleFixture.onEdt(() -> combo.getItemAt(1).toString()));
            ModuleFixture.onEdt(() -> {
                combo.setSelectedIndex(1);
                return null;
            });
            assertEquals(List.of("Bob task"), ModuleFixture.topRows(module.selectedTab().getProjectSheet()));
            assertTrue(module.selectedTab().getProjectSheet().isReadOnly());
            assertFalse(ModuleFixture.onEdt(newTask::isEnabled));
            // Level 0: listed, but no sheet is shown.
            assertEquals("carol", ModuleFixture.onEdt(() -> combo.getItemAt(2).toString()));
            ModuleFixture.onEdt(() -> {
                combo.setSelectedIndex(2);
                return null;
            });
            assertEquals(0, ModuleFixture.onEdt(() -> module.tabs().getTabCount()));
        }
    }
}
