/*
 * Drives the project tasks module through the MainPanel calls that other modules use. These cover
 * listing and filtering tasks, reacting to refresh messages, changing status and dates, moving and
 * copying tasks between sheets, opening and deleting by item data, creating a task from a contact,
 * and printing one. Each test stores tasks in a temporary data folder, opens a ModuleFixture on
 * it, and closes it by try-with-resources. Most tests call listed first, because it makes the task
 * selection and returns the tasks that the later calls address. Results written by background work
 * are polled with waitFor or read back with module.value rather than asserted at once.
 */
package Project;

import static Project.ModuleFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.core.ApplicationInterface.ModuleType;
import com.uvc.data.ContactInfoData;
import com.uvc.data.GroupFolderData;
import com.uvc.data.ModuleActionComponentData;
import com.uvc.data.ModuleItemData;
import com.uvc.data.UserInfoData;
import com.uvc.module.ModuleActionComponentLinkInterface;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.module.SaveRunnable;
import frames.ParentWindow;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.imageio.ImageIO;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import print.PrintDialog;
import shared.UserPreferences;
import shared.item.ModuleItem;
import shared.item.TaskItem;

/** Other modules list, filter, open, change, delete, create and print project tasks through MainPanel. */
class OtherModulesTest {
    /**
     * A fresh folder for each test, so every test starts from an empty store that start and
     * storeTasks fill.
     */
    @TempDir
    File dataFolder;

    /** The module started on a default sheet holding Alpha and Beta. */
    private ModuleFixture start() {
        // Each array is one stored task whose first entry is its title, with the other two entries
        // left empty; the assertions rely on Alpha listing before Beta.
        storeTasks(dataFolder, new String[]{"Alpha", "", ""}, new String[]{"Beta", "", ""});
        return new ModuleFixture(dataFolder);
    }

    /** The tasks module selects the user's default project sheet and lists its stored tasks. */
    private static List<ProjectTask> listed(ModuleFixture module) {
        // The selection names the logged-in user, taken from the fixture's pool, so the module
        // reads that user's own tasks.
        int user = module.pool().getUserIDCode();
        UserInfoData[] users = {new UserInfoData(0, user, "admin", "admin", "admin", null, 0, "", 2, 0)};
        GroupFolderData[] folders = {new GroupFolderData(0, user, "Projects", GroupFolderData.RecordType.PROJECT, 2)};
        // The selection and the read run in one onEdt call, so the returned list reflects exactly
        // this selection.
        return onEdt(() -> {
            module.mainPanel.setModuleSelectedUsers(ModuleType.TASK, users, folders);
            // The second argument changes across calls: TRUE here, an array of TaskItem to pick
            // tasks by id, or null to get the list already held; a null third argument registers
            // no listener.
            return module.mainPanel.getModuleDataVector(ModuleType.TASK, Boolean.TRUE, null);
        });
    }

    /**
     * Casts every element, so any element that is not a ProjectTask throws ClassCastException;
     * order is kept, which the list equality checks rely on.
     */
    private static List<String> titles(List<?> tasks) {
        List<String> titles = new ArrayList<>();
        for (Object task : tasks) titles.add(((ProjectTask) task).getTitle());
        return titles;
    }

    /**
     * The first, third and last constructor arguments are the same in every call, so the tests
     * vary only the id and the owner code.
     */
    private static ModuleItemData item(int id, int user) {
        return new ModuleItemData(5, id, 0, user, "");
    }

    @Test
    void otherModuleListsAndFiltersProjectTasks() {
        try (ModuleFixture module = start()) {
            MainPanel mainPanel = module.mainPanel;
            List<ProjectTask> stored = listed(module);
            assertEquals(List.of("Alpha", "Beta"), titles(stored));
            // The lookup task copies only the id and owner of the stored Alpha; the filtered
            // result is Alpha alone, so matching goes by those two values.
            ProjectTask byId = new ProjectTask(stored.get(0).getId(), stored.get(0).getUserCode(), 2, 5, 0);
            assertEquals(List.of("Alpha"), titles(onEdt(() -> mainPanel.getModuleDataVector(ModuleType.TASK, new TaskItem[]{byId}, null))));
            // With null, the call returns the list held since listed, and its elements become the
            // subjects of the isDataFound checks below.
            List<?> cached = onEdt(() -> mainPanel.getModuleDataVector(ModuleType.TASK, null, null));
            assertEquals(List.of("Alpha", "Beta"), titles(cached));

            // The search text is lower case and starts Alpha's title, so finding Alpha shows that
            // matching ignores case; Beta does not contain it.
            run(() -> mainPanel.setModuleSearchCriteria(ModuleType.TASK, "alp"));
            assertTrue(onEdt(() -> mainPanel.isDataFound(ModuleType.TASK, cached.get(0))));
            assertFalse(onEdt(() -> mainPanel.isDataFound(ModuleType.TASK, cached.get(1))));
            // A module that selected nothing finds nothing; the own sheet without a search shows all.
            assertFalse(onEdt(() -> mainPanel.isDataFound(ModuleType.CONTACT, cached.get(0))));
            assertTrue(onEdt(() -> mainPanel.isDataFound(ModuleType.PROJECT, cached.get(1))));
        }
    }

    @Test
    void refreshMessagesReloadForTheShownUserAndTellListingModules() {
        try (ModuleFixture module = start()) {
            MainPanel mainPanel = module.mainPanel;
            int user = module.pool().getUserIDCode();
            listed(module);
            List<String> told = new ArrayList<>();
            // The listener registered by this read receives the type of each later reload; it
            // records the names so the count of notifications can be checked.
            onEdt(() -> mainPanel.getModuleDataVector(ModuleType.TASK, null, (type, object) -> told.add(type.name())));
            assertEquals(List.of("Alpha", "Beta"), module.titles());
            // Gamma goes into the store directly, so the shown list changes only after a refresh
            // message makes the module reload.
            insertTask(module.pool(), 0, 0, 5, "Gamma");
            // A change of a user neither shown nor selected anywhere is ignored.
            run(() -> mainPanel.refreshCache(15, user + 1, new String[0]));
            // settle lets queued work finish, so the unchanged titles prove that the message was
            // ignored and not just still pending.
            module.settle();
            assertEquals(List.of("Alpha", "Beta"), module.titles());
            assertTrue(told.isEmpty());

            // The same message for the shown user does reload; waitFor polls because the reload
            // completes after run returns.
            run(() -> mainPanel.refreshCache(15, user, new String[0]));
            waitFor(() -> module.titles().contains("Gamma"));
            // A single NORMAL entry shows that the listener heard only the second message.
            assertEquals(List.of("NORMAL"), told);
            assertTrue(titles(onEdt(() -> mainPanel.getModuleDataVector(ModuleType.TASK, null, null))).contains("Gamma"));
        }
    }

    @Test
    void otherModuleChangesMovesAndCopiesProjectTasks() {
        try (ModuleFixture module = start()) {
            MainPanel mainPanel = module.mainPanel;
            List<ProjectTask> stored = listed(module);
            ProjectTask alpha = stored.get(0), beta = stored.get(1);
            // Command 11 returns true and stores its argument as the task's status in the
            // background, hence the polling of the STATUS column.
            assertTrue(onEdt(() -> mainPanel.runCommand(new ModuleItem[]{alpha}, module.frame, new String[]{"2"}, 11)));
            waitFor(() -> "2".equals(module.value("SELECT STATUS FROM TASKS WHERE TASK_ID = ?", alpha.getId())));
            // Command 99 is refused and returns false.
            assertFalse(onEdt(() -> mainPanel.runCommand(new ModuleItem[]{alpha}, module.frame, new String[]{"1"}, 99)));

            GregorianCalendar start = new GregorianCalendar(2030, 0, 7), end = new GregorianCalendar(2030, 0, 9);
            // The query joins the two stored dates and adds the time of day only to the due date,
            // so the expected string also pins the due time to midnight.
            onEdt(() -> mainPanel.setTaskDates(beta, module.frame, start, start, end, 0));
            waitFor(() -> "2030-01-07 2030-01-09 00:00".equals(module.value(
                    "SELECT FORMATDATETIME(START_DATE, 'yyyy-MM-dd ') || FORMATDATETIME(DUE_DATE, 'yyyy-MM-dd HH:mm') FROM TASKS WHERE TASK_ID = ?", beta.getId())));

            // Two more project folders, created unshared; their folder codes serve as the move
            // targets.
            int second = new UserPreferences(module.pool()).createFolder(GroupFolderData.RecordType.PROJECT, "Second", false).getFolderCode();
            int third = new UserPreferences(module.pool()).createFolder(GroupFolderData.RecordType.PROJECT, "Third", false).getFolderCode();
            // Given a folder code, runTaskAction moves the items to that sheet, so Alpha leaves
            // the shown default sheet and its FOLDER_CODE becomes the second folder.
            assertTrue(onEdt(() -> mainPanel.runTaskAction(new ModuleItem[]{alpha}, module.frame, second)));
            waitFor(() -> module.titles().equals(List.of("Beta")));
            assertEquals(String.valueOf(second), module.value("SELECT FOLDER_CODE FROM TASKS WHERE TASK_ID = ?", alpha.getId()));
            // Alpha and Beta lie on two sheets: the move takes Alpha, the first, alone.
            assertTrue(onEdt(() -> mainPanel.runTaskAction(new ModuleItem[]{alpha, beta}, module.frame, third)));
            waitFor(() -> String.valueOf(third).equals(module.value("SELECT FOLDER_CODE FROM TASKS WHERE TASK_ID = ?", alpha.getId())));
            // settle lets any further work finish, so Beta staying shown proves that it was not
            // moved along with Alpha.
            module.settle();
            assertEquals(List.of("Beta"), module.titles());
            // Now Alpha is on that sheet already: the move takes Beta alone, and so does its undo.
            assertTrue(onEdt(() -> mainPanel.runTaskAction(new ModuleItem[]{alpha, beta}, module.frame, third)));
            waitFor(() -> module.titles().isEmpty());
            // Undo reverses only the last move, which returns Beta, while Alpha keeps the third
            // folder code.
            run(() -> mainPanel.application.getUndoManager().undo());
            waitFor(() -> module.titles().equals(List.of("Beta")));
            assertEquals(String.valueOf(third), module.value("SELECT FOLDER_CODE FROM TASKS WHERE TASK_ID = ?", alpha.getId()));

            // With the current user code, runTaskActionWithIds copies Beta and keeps the original,
            // giving two undeleted rows with that subject.
            assertTrue(onEdt(() -> mainPanel.runTaskActionWithIds(new ModuleItem[]{beta}, module.frame, module.pool().getUserIDCode(), 0)));
            waitFor(() -> module.titles().equals(List.of("Beta", "Beta")));
            assertEquals("2", module.value("SELECT COUNT(*) FROM TASKS WHERE SUBJECT = 'Beta' AND NOT DELETED"));
        }
    }

    @Test
    void otherModuleOpensAndDeletesProjectTasks() {
        try (ModuleFixture module = start()) {
            MainPanel mainPanel = module.mainPanel;
            int user = module.pool().getUserIDCode();
            List<ProjectTask> stored = listed(module);
            // openItem takes item data rather than a task, so item wraps stored Alpha's id and
            // owner; the window it opens is then found by its type.
            run(() -> mainPanel.openItem(item(stored.get(0).getId(), user), false, null));
            ParentWindow window = window(ParentWindow.class);
            assertEquals("Alpha", onEdt(() -> ((TaskDetailPanel) window.getDetailPanel()).subjectField.getText()));
            run(() -> window.doClose(false));

            AtomicBoolean known = new AtomicBoolean();
            // deleteItems is queued with invokeLater because it waits on a confirmation, which
            // answer then presses; the AtomicBoolean carries its return value back to the test
            // thread.
            SwingUtilities.invokeLater(() -> known.set(mainPanel.deleteItems(new ModuleItemData[]{item(stored.get(1).getId(), user)}, null)));
            answer("Yes");
            waitFor(() -> module.titles().equals(List.of("Alpha")));
            assertTrue(known.get());
            // The row is kept and only flagged, so its DELETED column reads true after the list
            // drops the task.
            assertEquals("true", module.value("SELECT DELETED FROM TASKS WHERE TASK_ID = ?", stored.get(1).getId()));
        }
    }

    @Test
    void contactsModuleCreatesAProjectTaskForAContact() {
        try (ModuleFixture module = start()) {
            MainPanel mainPanel = module.mainPanel;
            int user = module.pool().getUserIDCode();
            // The contact row's generated id is what the ContactInfoData passed below carries.
            int contact = module.pool().insert("INSERT INTO CONTACTS (USER_CODE, NAME) VALUES (?, ?)", user, "Ann Smith");
            // The first popup item offered for the contacts module is the link used here, and its
            // action command is reused in the event fired below.
            ModuleActionComponentData[] items = onEdt(() -> mainPanel.getModuleUILinkItems(ModuleActionComponentLinkInterface.ItemType.POPUPMENU, "contacts"));
            String command = ((JMenuItem) items[0].getComponent()).getActionCommand();
            List<Object> saved = new ArrayList<>();
            // The callback records its calls in order, first the table reference code of the saved
            // item and then run, and the final assertion checks exactly that order.
            SaveRunnable onSave = new SaveRunnable() {
                public void setSavedModuleItemData(ModuleItemData data, Object item) {
                    saved.add(data.getTableRefCode());
                }

                public void run() {
                    saved.add("run");
                }
            };
            // Fires the link as the contacts module would, with the contact and the callback; a
            // task editor opens, which editor then finds.
            run(() -> mainPanel.moduleUILinkActionPerformed(new ActionEvent(items[0].getComponent(), 0, command), user,
                    new ContactInfoData[]{new ContactInfoData(contact, "Ann Smith")}, onSave));
            TaskDetailPanel panel = editor();
            run(() -> {
                panel.subjectField.setText("Call Ann");
                // SaveCloseAction saves the new task with the contact in its links, which then
                // triggers both callbacks.
                panel.actionPerformed(new ActionEvent(panel, 0, "SaveCloseAction"));
            });
            waitFor(() -> module.titles().equals(List.of("Alpha", "Beta", "Call Ann")));
            // The id comes back as text, so it is turned into an Integer before being compared
            // with the reference code that the callback saved.
            String id = module.value("SELECT TASK_ID FROM TASKS WHERE SUBJECT = 'Call Ann' AND CONTACT_LINKS LIKE '%Ann Smith%'");
            assertEquals(List.of(Integer.valueOf(id), "run"), saved);
        }
    }

    @Test
    void itemPrintPanelsPrintAnotherModulesTask() throws IOException {
        try (ModuleFixture module = start()) {
            MainPanel mainPanel = module.mainPanel;
            int user = module.pool().getUserIDCode();
            int id = listed(module).get(0).getId();
            // When the item data names another owner code, no print panels are offered at all, and
            // the call returns null.
            assertNull(onEdt(() -> mainPanel.getItemPrintingPreferencePanels(new ModuleItemData[]{item(id, user + 1)})));
            // For the real owner two panels come back, and both are handed to the host's print
            // dialog.
            PluggablePanelInterface[] panels = onEdt(() -> mainPanel.getItemPrintingPreferencePanels(new ModuleItemData[]{item(id, user)}));
            assertEquals(2, panels.length);
            // Queued with invokeLater because showPrintDialog blocks while the dialog is shown;
            // click then presses its Print button.
            SwingUtilities.invokeLater(() -> mainPanel.application.showPrintDialog(module.frame, panels, false, null));
            click(window(PrintDialog.class), "Print");
            File folder = module.pool().getPrintedFolder();
            // Printing writes one page image into the pool's printed folder; File.list returns
            // null while that folder does not exist.
            waitFor(() -> folder.list() != null && folder.list().length == 1);
            // The stored task's line (title, dates, percent) reaches well past the short header.
            BufferedImage page = ImageIO.read(folder.listFiles()[0]);
            // Finds the rightmost non-white pixel on the page, where -1 is opaque white in
            // getRGB's ARGB form; each row starts at the running maximum, so a row that reached x
            // 300 makes later rows scan from 300 only.
            int right = 0;
            for (int y = 0; y < page.getHeight(); y++)
                for (int x = right; x < page.getWidth(); x++) if (page.getRGB(x, y) != -1) right = x;
            // Ink past a third of the width shows that the task's line was printed, not only the
            // header.
            assertTrue(right > page.getWidth() / 3, "ink ends at " + right);
        }
    }
}
