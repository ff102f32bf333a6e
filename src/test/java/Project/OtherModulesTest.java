package Project;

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
import com.uvc.database.ResultSetInterface;
import com.uvc.module.ModuleActionComponentLinkInterface;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.module.SaveRunnable;
import frames.ParentWindow;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;
import print.PrintDialog;
import shared.UserPreferences;
import shared.item.ModuleItem;
import shared.item.TaskItem;

/** Job 15: other modules list, filter, open, change, delete, create and print project tasks through MainPanel. */
class OtherModulesTest {
    @TempDir
    File dataFolder;

    /** The module started on a default sheet holding Alpha and Beta. */
    private ModuleFixture start() {
        ModuleFixture.storeTasks(dataFolder, new String[]{"Alpha", "", ""}, new String[]{"Beta", "", ""});
        return new ModuleFixture(dataFolder);
    }

    private static GlobalPool pool(ModuleFixture module) {
        return (GlobalPool) module.mainPanel.globalPool;
    }

    /** The tasks module selects the user's default project sheet and lists its stored tasks. */
    private static List<ProjectTask> listed(ModuleFixture module) {
        int user = pool(module).getUserIDCode();
        UserInfoData[] users = {new UserInfoData(0, user, "admin", "admin", "admin", null, 0, "", 2, 0)};
        GroupFolderData[] folders = {new GroupFolderData(0, user, "Projects", GroupFolderData.RecordType.PROJECT, 2)};
        return ModuleFixture.onEdt(() -> {
            module.mainPanel.setModuleSelectedUsers(ModuleType.TASK, users, folders);
            return module.mainPanel.getModuleDataVector(ModuleType.TASK, Boolean.TRUE, null);
        });
    }

    private static List<String> titles(List<?> tasks) {
        List<String> titles = new ArrayList<>();
        for (Object task : tasks) titles.add(((ProjectTask) task).getTitle());
        return titles;
    }

    private static String value(ModuleFixture module, String sql, Object... params) {
        ResultSetInterface rows = pool(module).query(sql, params);
        return rows.moveNext() ? rows.getString(0) : null;
    }

    private static void waitForRows(ModuleFixture module, String... titles) {
        ProjectTimeLinePanel sheet = module.selectedTab().getProjectSheet();
        ModuleFixture.waitFor(() -> ModuleFixture.topRows(sheet).equals(Arrays.asList(titles)));
    }

    @Test
    void otherModuleListsAndFiltersProjectTasks() {
        try (ModuleFixture module = start()) {
            MainPanel mainPanel = module.mainPanel;
            List<ProjectTask> stored = listed(module);
            assertEquals(List.of("Alpha", "Beta"), titles(stored));
            ProjectTask byId = new ProjectTask(stored.get(0).getId(), stored.get(0).getUserCode(), 2, 5, 0);
            assertEquals(List.of("Alpha"), titles(ModuleFixture.onEdt(() -> mainPanel.getModuleDataVector(ModuleType.TASK, new TaskItem[]{byId}, null))));
            List<?> cached = ModuleFixture.onEdt(() -> mainPanel.getModuleDataVector(ModuleType.TASK, null, null));
            assertEquals(List.of("Alpha", "Beta"), titles(cached));

            ModuleFixture.onEdt(() -> { mainPanel.setModuleSearchCriteria(ModuleType.TASK, "alp"); return null; });
            assertTrue(ModuleFixture.onEdt(() -> mainPanel.isDataFound(ModuleType.TASK, cached.get(0))));
            assertFalse(ModuleFixture.onEdt(() -> mainPanel.isDataFound(ModuleType.TASK, cached.get(1))));
            // A module that selected nothing finds nothing; the own sheet without a search shows all.
            assertFalse(ModuleFixture.onEdt(() -> mainPanel.isDataFound(ModuleType.CONTACT, cached.get(0))));
            assertTrue(ModuleFixture.onEdt(() -> mainPanel.isDataFound(ModuleType.PROJECT, cached.get(1))));
        }
    }

    @Test
    void refreshMessagesReloadForTheShownUserAndTellListingModules() {
        try (ModuleFixture module = start()) {
            MainPanel mainPanel = module.mainPanel;
            int user = pool(module).getUserIDCode();
            listed(module);
            List<String> told = new ArrayList<>();
            ModuleFixture.onEdt(() -> mainPanel.getModuleDataVector(ModuleType.TASK, null, (type, object) -> told.add(type.name())));
            waitForRows(module, "Alpha", "Beta");
            ModuleFixture.insertTask(pool(module), 0, 0, 5, "Gamma");
            // A change of a user neither shown nor selected anywhere is ignored.
            ModuleFixture.onEdt(() -> { mainPanel.refreshCache(15, user + 1, new String[0]); return null; });
            module.settle();
            assertEquals(List.of("Alpha", "Beta"), ModuleFixture.topRows(module.selectedTab().getProjectSheet()));
            assertTrue(told.isEmpty());

            ModuleFixture.onEdt(() -> { mainPanel.refreshCache(15, user, new String[0]); return null; });
            ProjectTimeLinePanel sheet = module.selectedTab().getProjectSheet();
            ModuleFixture.waitFor(() -> ModuleFixture.topRows(sheet).contains("Gamma"));
            assertEquals(List.of("NORMAL"), told);
            assertTrue(titles(ModuleFixture.onEdt(() -> mainPanel.getModuleDataVector(ModuleType.TASK, null, null))).contains("Gamma"));
        }
    }

    @Test
    void otherModuleChangesMovesAndCopiesProjectTasks() {
        try (ModuleFixture module = start()) {
            MainPanel mainPanel = module.mainPanel;
            int user = pool(module).getUserIDCode();
            List<ProjectTask> stored = listed(module);
            ProjectTask alpha = stored.get(0), beta = stored.get(1);
            String status = "SELECT STATUS FROM TASKS WHERE TASK_ID = ?";
            assertTrue(ModuleFixture.onEdt(() -> mainPanel.runCommand(new ModuleItem[]{alpha}, module.frame, new String[]{"2"}, 11)));
            ModuleFixture.waitFor(() -> "2".equals(value(module, status, alpha.getId())));
            assertFalse(ModuleFixture.onEdt(() -> mainPanel.runCommand(new ModuleItem[]{alpha}, module.frame, new String[]{"1"}, 99)));

            GregorianCalendar start = new GregorianCalendar(2030, 0, 7), end = new GregorianCalendar(2030, 0, 9);
            ModuleFixture.onEdt(() -> mainPanel.setTaskDates(beta, module.frame, start, start, end, 0));
            ModuleFixture.waitFor(() -> "2030-01-09 00:00:00".equals(value(module, "SELECT FORMATDATETIME(DUE_DATE, 'yyyy-MM-dd HH:mm:ss') FROM TASKS WHERE TASK_ID = ?", beta.getId())));
            assertEquals("2030-01-07", value(module, "SELECT CAST(START_DATE AS DATE) FROM TASKS WHERE TASK_ID = ?", beta.getId()));

            int second = new UserPreferences(pool(module)).createFolder(GroupFolderData.RecordType.PROJECT, "Second", false).getFolderCode();
            assertTrue(ModuleFixture.onEdt(() -> mainPanel.runTaskAction(new ModuleItem[]{alpha}, module.frame, second)));
            waitForRows(module, "Beta");
            assertEquals(String.valueOf(second), value(module, "SELECT FOLDER_CODE FROM TASKS WHERE TASK_ID = ?", alpha.getId()));

            assertTrue(ModuleFixture.onEdt(() -> mainPanel.runTaskActionWithIds(new ModuleItem[]{beta}, module.frame, user, 0)));
            waitForRows(module, "Beta", "Beta");
            assertEquals("2", value(module, "SELECT COUNT(*) FROM TASKS WHERE SUBJECT = 'Beta' AND NOT DELETED"));
        }
    }

    @Test
    void otherModuleOpensAndDeletesProjectTasks() {
        try (ModuleFixture module = start()) {
            MainPanel mainPanel = module.mainPanel;
            int user = pool(module).getUserIDCode();
            List<ProjectTask> stored = listed(module);
            ModuleFixture.onEdt(() -> mainPanel.openItem(new ModuleItemData(5, stored.get(0).getId(), 0, user, ""), false, null));
            ParentWindow window = ModuleFixture.window(ParentWindow.class);
            assertEquals("Alpha", ModuleFixture.onEdt(() -> ((TaskDetailPanel) window.getDetailPanel()).subjectField.getText()));
            ModuleFixture.onEdt(() -> { window.doClose(false); return null; });

            AtomicBoolean known = new AtomicBoolean();
            SwingUtilities.invokeLater(() -> known.set(mainPanel.deleteItems(new ModuleItemData[]{new ModuleItemData(5, stored.get(1).getId(), 0, user, "")}, null)));
            JDialog question = ModuleFixture.window(JDialog.class);
            ModuleFixture.onEdt(() -> { ModuleFixture.button(question, "Yes").doClick(); return null; });
            waitForRows(module, "Alpha");
            assertTrue(known.get());
            assertEquals("true", value(module, "SELECT DELETED FROM TASKS WHERE TASK_ID = ?", stored.get(1).getId()));
        }
    }

    @Test
    void contactsModuleCreatesAProjectTaskForAContact() {
        try (ModuleFixture module = start()) {
            MainPanel mainPanel = module.mainPanel;
            int user = pool(module).getUserIDCode();
            int contact = pool(module).insert("INSERT INTO CONTACTS (USER_CODE, NAME) VALUES (?, ?)", user, "Ann Smith");
            ModuleActionComponentData[] items = ModuleFixture.onEdt(() -> mainPanel.getModuleUILinkItems(ModuleActionComponentLinkInterface.ItemType.POPUPMENU, "contacts"));
            String command = ((JMenuItem) items[0].getComponent()).getActionCommand();
            List<Object> saved = new ArrayList<>();
            SaveRunnable onSave = new SaveRunnable() {
                public void setSavedModuleItemData(ModuleItemData data, Object item) {
                    saved.add(data.getTableRefCode());
                }

                public void run() {
                    saved.add("run");
                }
            };
            ModuleFixture.onEdt(() -> {
                mainPanel.moduleUILinkActionPerformed(new ActionEvent(items[0].getComponent(), 0, command), user,
                        new ContactInfoData[]{new ContactInfoData(contact, "Ann Smith")}, onSave);
                return null;
            });
            TaskDetailPanel panel = (TaskDetailPanel) ModuleFixture.window(ParentWindow.class).getDetailPanel();
            ModuleFixture.onEdt(() -> {
                panel.subjectField.setText("Call Ann");
                panel.actionPerformed(new ActionEvent(panel, 0, "SaveCloseAction"));
                return null;
            });
            waitForRows(module, "Alpha", "Beta", "Call Ann");
            String id = value(module, "SELECT TASK_ID FROM TASKS WHERE SUBJECT = 'Call Ann' AND CONTACT_LINKS LIKE '%Ann Smith%'");
            assertEquals(Arrays.asList(Integer.valueOf(id), "run"), saved);
        }
    }

    @Test
    void itemPrintPanelsPrintAnotherModulesTask() throws IOException {
        try (ModuleFixture module = start()) {
            MainPanel mainPanel = module.mainPanel;
            int user = pool(module).getUserIDCode();
            int id = listed(module).get(0).getId();
            assertNull(ModuleFixture.onEdt(() -> mainPanel.getItemPrintingPreferencePanels(new ModuleItemData[]{new ModuleItemData(5, id, 0, user + 1, "")})));
            PluggablePanelInterface[] panels = ModuleFixture.onEdt(() -> mainPanel.getItemPrintingPreferencePanels(new ModuleItemData[]{new ModuleItemData(5, id, 0, user, "")}));
            assertEquals(2, panels.length);
            SwingUtilities.invokeLater(() -> mainPanel.application.showPrintDialog(module.frame, panels, false, null));
            PrintDialog dialog = ModuleFixture.window(PrintDialog.class);
            ModuleFixture.onEdt(() -> { ModuleFixture.button(dialog, "Print").doClick(); return null; });
            File folder = pool(module).getPrintedFolder();
            ModuleFixture.waitFor(() -> folder.list() != null && folder.list().length == 1);
            // The stored task's line (title, dates, percent) reaches well past the short header.
            BufferedImage page = ImageIO.read(folder.listFiles()[0]);
            int right = 0;
            for (int y = 0; y < page.getHeight(); y++)
                for (int x = right; x < page.getWidth(); x++) if (page.getRGB(x, y) != -1) right = x;
            assertTrue(right > page.getWidth() / 3, "ink ends at " + right);
        }
    }
}
