package Project;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.uvc.data.GroupFolderData;
import com.uvc.database.ResultSetInterface;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.List;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;
import shared.UserPreferences;

/** Job 6: indent / unindent; move tasks to another sheet; copy tasks to a user's sheet with a date shift. */
class IndentMoveCopyTest {
    @TempDir
    File dataFolder;
    int second;

    /** The default sheet holds group "Phase" (subtasks "Design", "Build") and "Test"; the user has a second sheet. */
    @BeforeEach
    void store() {
        UserPreferences.setSubscribed(true); // sheets other than the default are behind the licence check
        GlobalPool pool = new GlobalPool(dataFolder, "admin");
        second = new UserPreferences(pool).createFolder(GroupFolderData.RecordType.PROJECT, "Second", false).getFolderCode();
        int phase = ModuleFixture.insertTask(pool, 0, 0, 6, "Phase");
        ModuleFixture.insertTask(pool, 0, phase, 5, "Design");
        ModuleFixture.insertTask(pool, 0, phase, 5, "Build");
        ModuleFixture.insertTask(pool, 0, 0, 5, "Test");
        pool.close();
    }

    @AfterEach
    void unsubscribe() {
        UserPreferences.setSubscribed(false);
    }

    static GlobalPool pool(ModuleFixture module) {
        return (GlobalPool) module.mainPanel.application.getGlobalPool();
    }

    /** "parent folder owner" of each stored task of this title, in id order. */
    static List<String> stored(GlobalPool pool, String title) {
        ResultSetInterface rows = pool.query("SELECT T.PARENT_ID, T.FOLDER_CODE, T.OWNER_CODE, P.SUBJECT FROM TASKS T"
                + " LEFT JOIN TASKS P ON P.TASK_ID = T.PARENT_ID WHERE T.SUBJECT = ? AND NOT T.DELETED ORDER BY T.TASK_ID", title);
        List<String> out = new java.util.ArrayList<>();
        while (rows.moveNext()) out.add((rows.getLong(0) == 0 ? "top" : rows.getString(3)) + " " + rows.getLong(1) + " " + rows.getLong(2));
        return out;
    }

    static void send(ModuleFixture module, String command) {
        ModuleFixture.onEdt(() -> {
            module.mainPanel.actionPerformed(new ActionEvent(module.mainPanel, 0, command));
            return null;
        });
    }

    /** Clicks the item of the task popup's submenu (6 move, 7 copy) along this path of texts. */
    static void clickMenu(ModuleFixture module, int index, String... path) {
        ModuleFixture.onEdt(() -> {
            Component item = module.mainPanel.getTaskPopupMenu().getComponent(index);
            for (String text : path)
                item = Arrays.stream(((JMenu) item).getMenuComponents()).filter(c -> text.equals(((JMenuItem) c).getText())).findFirst().get();
            ((JMenuItem) item).doClick();
            return null;
        });
    }

    /** Answers the open copy dialog: a new start date (null keeps the dates), then OK or Cancel. */
    static void answerCopyDialog(String newStart, String button) {
        ProjectDateDialog dialog = ModuleFixture.window(ProjectDateDialog.class);
        ModuleFixture.onEdt(() -> {
            if (newStart != null) {
                ModuleFixture.button(dialog, "Apply offset on dates").doClick();
                JTextField field = ModuleFixture.find(dialog, JTextField.class);
                field.setText(newStart);
                field.postActionEvent();
            }
            ModuleFixture.button(dialog, button).doClick();
            return null;
        });
    }

    static void selectSheet(ModuleFixture module, int index) {
        ModuleFixture.onEdt(() -> {
            module.tabs().setSelectedIndex(index);
            return null;
        });
    }

    @Test
    void indentUnindentMoveToASheetAndCopyWithADateShift() {
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            GlobalPool pool = pool(module);
            int user = pool.getUserIDCode();
            ProjectTimeLinePanel projects = module.selectedTab().getProjectSheet();
            assertEquals(List.of("Phase", "Test"), ModuleFixture.topRows(projects));

            module.select("Test");
            send(module, "IndentAction");
            ModuleFixture.waitFor(() -> stored(pool, "Test").equals(List.of("Phase 0 " + user)));
            assertEquals(List.of("Phase"), module.titles());
            send(module, "UnindentAction");
            ModuleFixture.waitFor(() -> stored(pool, "Test").equals(List.of("top 0 " + user)));
            assertEquals(List.of("Phase", "Test"), module.titles());
            module.settle();

            module.select("Phase");
            clickMenu(module, 6, "Second");
            ModuleFixture.waitFor(() -> stored(pool, "Build").equals(List.of("Phase " + second + " " + user)));
            assertEquals(List.of("top " + second + " " + user), stored(pool, "Phase"));
            module.settle();
            assertEquals(List.of("Test"), ModuleFixture.topRows(projects));
            selectSheet(module, 1);
            assertEquals(List.of("Phase"), ModuleFixture.topRows(module.selectedTab().getProjectSheet()));

            module.select("Phase");
            clickMenu(module, 7, "My Projects", "Projects");
            java.util.Date start = ModuleFixture.onEdt(() -> module.mainPanel.getSelectedTask().getStartDate());
            answerCopyDialog(DateFormat.getDateInstance(DateFormat.SHORT).format(new java.util.Date(start.getTime() + 7 * 86400000L)), "OK");
            ModuleFixture.waitFor(() -> stored(pool, "Build").size() == 2);
            assertEquals(List.of("top " + second + " " + user, "top 0 " + user), stored(pool, "Phase"));
            assertEquals(List.of("Phase " + second + " " + user, "Phase 0 " + user), stored(pool, "Design"));
            ResultSetInterface shift = pool.query("SELECT DATEDIFF(DAY, MIN(START_DATE), MAX(START_DATE)),"
                    + " DATEDIFF(DAY, MIN(DUE_DATE), MAX(DUE_DATE)) FROM TASKS WHERE SUBJECT = 'Build'");
            shift.moveNext();
            assertEquals(7, shift.getLong(0));
            assertEquals(7, shift.getLong(1));
            selectSheet(module, 0);
            module.settle();
            assertEquals(List.of("Test", "Phase"), ModuleFixture.topRows(module.selectedTab().getProjectSheet()));
        }
    }

    @Test
    void aSubtaskSelectedWithItsGroupIsCopiedOnceAndACancelledCopyCopiesNothing() {
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            GlobalPool pool = pool(module);
            ProjectTimeLinePanel sheet = module.selectedTab().getProjectSheet();
            ModuleFixture.topRows(sheet);
            module.select("Phase");
            ModuleFixture.onEdt(() -> {
                sheet.b().a(((TaskBar) sheet.getNodes()[0]).getChildren()[0]);
                return null;
            });
            clickMenu(module, 7, "My Projects", "Second");
            answerCopyDialog(null, "OK");
            ModuleFixture.waitFor(() -> stored(pool, "Build").size() == 2);
            module.settle();
            assertEquals(List.of("Phase 0 " + pool.getUserIDCode(), "Phase " + second + " " + pool.getUserIDCode()), stored(pool, "Design"));

            module.select("Test");
            clickMenu(module, 7, "My Projects", "Second");
            answerCopyDialog(null, "Cancel");
            module.settle();
            assertEquals(1, stored(pool, "Test").size());
        }
    }

    @Test
    void undoOfAMoveBringsTheGroupBackToItsSheet() {
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            GlobalPool pool = pool(module);
            ProjectTimeLinePanel projects = module.selectedTab().getProjectSheet();
            ModuleFixture.topRows(projects);
            module.select("Phase");
            clickMenu(module, 6, "Second");
            ModuleFixture.waitFor(() -> stored(pool, "Build").equals(List.of("Phase " + second + " " + pool.getUserIDCode())));
            module.settle();
            ModuleFixture.onEdt(() -> {
                module.mainPanel.application.getUndoManager().undo();
                return null;
            });
            ModuleFixture.waitFor(() -> stored(pool, "Build").equals(List.of("Phase 0 " + pool.getUserIDCode())));
            assertEquals(List.of("top 0 " + pool.getUserIDCode()), stored(pool, "Phase"));
            module.settle();
            assertEquals(List.of("Test", "Phase"), ModuleFixture.topRows(projects));
        }
    }
}
