/*
 * Checks how the project module shows sheets of other users who granted the logged-in user access.
 * The user combo lists those users, selecting one shows that user's sheets as tabs, and the access
 * level decides whether sheets show at all and whether they are editable. Each test builds the
 * other users' data through separate GlobalPool sessions before the fixture opens, so the module
 * finds it at start. The static subscription flag is set before each test and cleared after it.
 */
package Project;

import static Project.ModuleFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.data.GroupFolderData;
import java.io.File;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;
import shared.UserPreferences;

/** Another user's projects through the user combo; switching tabs and Gantt / resource view. */
class OtherUserProjectsTest {
    @TempDir
    File dataFolder;
    /**
     * Code of the second user, set by createBob and compared with the stored user list.
     */
    int bob;

    /** User bob with a task on his default sheet and a shared sheet; he grants the logged-in user this access level. */
    private void createBob(int accessLevel) {
        // A session under another login creates that user, and it is closed before the admin
        // session opens.
        GlobalPool pool = new GlobalPool(dataFolder, "bob");
        bob = pool.getUserIDCode();
        // The true argument makes this sheet shared, and it later appears as the second tab when
        // the admin views this user.
        GroupFolderData shared = new UserPreferences(pool).createFolder(GroupFolderData.RecordType.PROJECT, "Bob Shared", true);
        insertTask(pool, 0, 0, 5, "Bob task");
        insertTask(pool, shared.getFolderCode(), 0, 5, "Bob shared task");
        pool.close();
        pool = new GlobalPool(dataFolder, "admin");
        // The grant names the second user as owner and the admin as grantee with the given level;
        // the admin also gets a task of their own so that their default sheet has a title to
        // check.
        pool.update("INSERT INTO USER_ACCESS (OWNER_CODE, USER_CODE, MODULE, ACCESS_TYPE) VALUES (?, ?, 5, ?)", bob, pool.getUserIDCode(), accessLevel);
        insertTask(pool, 0, 0, 5, "My task");
        pool.close();
    }

    @BeforeEach
    void subscribe() {
        // The flag is static, so setting it here and clearing it after each test keeps it from
        // leaking into other test classes.
        UserPreferences.setSubscribed(true);
    }

    @AfterEach
    void unsubscribe() {
        UserPreferences.setSubscribed(false);
    }

    private static JComboBox<?> userCombo(ModuleFixture module) {
        // The first JComboBox found under the main panel's parent is used as the user combo, and
        // the tests read granted users from index 1 onward.
        return find(module.mainPanel.getParent(), JComboBox.class);
    }

    @Test
    void anotherUsersSheetsShowAndTabsAndViewsSwitch() {
        createBob(2);
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            assertEquals(List.of("My task"), module.titles());
            JComboBox<?> combo = userCombo(module);
            assertEquals("bob", onEdt(() -> combo.getItemAt(1).toString()));
            // Selecting the second user shows that user's sheets and records the choice in
            // ACTIVE_MODULE_USERS for the admin.
            run(() -> combo.setSelectedIndex(1));
            assertEquals("Bob Shared", onEdt(() -> module.tabs().getTitleAt(1).trim()));
            assertEquals(List.of("Bob task"), module.titles());
            assertEquals(String.valueOf(bob), module.value("SELECT USER_LIST FROM ACTIVE_MODULE_USERS WHERE USER_CODE = ? AND MODULE = 5",
                    module.pool().getUserIDCode()));

            module.selectTab(1);
            assertEquals(List.of("Bob shared task"), module.titles());
            // Switches the shared tab to the resource view; the tab switches below show that each
            // tab keeps its own sheet index, 0 or 1.
            click(module.frame.getContentPane(), "Resource View");
            ProjectTab sharedTab = module.selectedTab();
            assertTrue(onEdt(() -> sharedTab.getResourceSheet().isShowing()));
            // Each tab keeps its own view.
            module.selectTab(0);
            assertEquals(0, module.selectedTab().getSelectedSheet());
            module.selectTab(1);
            assertEquals(1, module.selectedTab().getSelectedSheet());
            // Menu 1's popup offers the same view switch, which brings the shared tab back to its
            // project sheet.
            click(module.frame.getJMenuBar().getMenu(1).getPopupMenu(), "Gantt View");
            assertTrue(onEdt(() -> sharedTab.getProjectSheet().isShowing()));
        }
    }

    @Test
    void customFieldsTypedInANewTaskStayWhenItIsGivenToAnotherUser() {
        createBob(2);
        GlobalPool pool = new GlobalPool(dataFolder, "admin");
        // Both users get the same template, so the custom field is there whichever user ends up
        // owning the task.
        for (int user : new int[]{pool.getUserIDCode(), bob})
            pool.update("INSERT INTO PREFERENCES (USER_CODE, STORE, PREF_KEY, PREF_VALUE) VALUES (?, 'REMOTESTORE', 'CustomFieldTemplates-5', 'Budget')", user);
        pool.close();
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            module.send("NewTaskAction");
            TaskDetailPanel editor = editor();
            run(() -> {
                // The editor's last tab holds the custom field; its value is typed in before the
                // owner changes, which is what the test covers.
                find(editor.tabbedPane.getComponentAt(editor.tabbedPane.getTabCount() - 1), JTextField.class).setText("5000");
                editor.ownerCombo.setSelectedIndex(1); // bob
            });
            NewTaskTest.saveNew("Budget plan");
            // The stored custom fields are key=value lines, each one ending in a newline.
            waitFor(() -> "Budget=5000\n".equals(module.value("SELECT CUSTOM_FIELDS FROM TASKS WHERE SUBJECT = ?", "Budget plan")));
        }
    }

    @Test
    void accessLevelDecidesWhatAnotherUsersSheetsAllow() {
        createBob(1);
        GlobalPool pool = new GlobalPool(dataFolder, "carol");
        int carol = pool.getUserIDCode();
        insertTask(pool, 0, 0, 5, "Carol task");
        pool.close();
        pool = new GlobalPool(dataFolder, "admin");
        // The third user grants the admin level 0.
        pool.update("INSERT INTO USER_ACCESS (OWNER_CODE, USER_CODE, MODULE, ACCESS_TYPE) VALUES (?, ?, 5, 0)", carol, pool.getUserIDCode());
        pool.close();
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            JComboBox<?> combo = userCombo(module);
            AbstractButton newTask = onEdt(() -> button(module.frame.getContentPane(), "New Task"));
            // On the admin's own sheet, New Task starts out enabled.
            assertTrue(onEdt(newTask::isEnabled));
            // Level 1: read-only sheets.
            assertEquals("bob (Read Only)", onEdt(() -> combo.getItemAt(1).toString()));
            run(() -> combo.setSelectedIndex(1));
            assertEquals(List.of("Bob task"), module.titles());
            assertTrue(module.sheet().isReadOnly());
            assertFalse(onEdt(newTask::isEnabled));
            // Level 0: listed, but no sheet is shown.
            assertEquals("carol", onEdt(() -> combo.getItemAt(2).toString()));
            run(() -> combo.setSelectedIndex(2));
            // At level 0 the user is still listed in the combo, but the tab pane holds no tabs.
            assertEquals(0, onEdt(() -> module.tabs().getTabCount()));
        }
    }
}
