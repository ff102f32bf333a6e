/*
 * Checks how tasks are restructured: indent and unindent, moving a group to another project sheet
 * from the task popup's Move submenu, copying to a sheet through the Copy submenu and its date
 * dialog, and undoing a move. store seeds the database before each test, and the test then opens a
 * fresh ModuleFixture so the module loads those rows. stored reads back each task's parent and
 * folder, and the assertions compare these with the rows the module shows.
 */
package Project;

import static Project.ModuleFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.uvc.data.GroupFolderData;
import com.uvc.database.ResultSetInterface;
import java.awt.Component;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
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

/** Indent / unindent; move tasks to another sheet; copy tasks to a user's sheet with a date shift. */
class IndentMoveCopyTest {
    @TempDir
    File dataFolder;
    int second;
    int user;

    /** The default sheet holds group "Phase" (subtasks "Design", "Build") and "Test"; the user has a second sheet. */
    @BeforeEach
    void store() {
        UserPreferences.setSubscribed(true); // sheets other than the default are behind the licence check
        GlobalPool pool = new GlobalPool(dataFolder, "admin");
        user = pool.getUserIDCode();
        // The new sheet's folder code is kept in second. The default sheet's tasks use folder 0,
        // so every stored string ends in 0 or in this code.
        second = new UserPreferences(pool).createFolder(GroupFolderData.RecordType.PROJECT, "Second", false).getFolderCode();
        // Phase is a group (type 6) holding Design and Build; Test is a top task.
        int phase = insertTask(pool, 0, 0, 6, "Phase");
        insertTask(pool, 0, phase, 5, "Design");
        insertTask(pool, 0, phase, 5, "Build");
        insertTask(pool, 0, 0, 5, "Test");
        pool.close();
    }

    @AfterEach
    void unsubscribe() {
        // The subscribed flag is static, so it is reset after each test to keep it from reaching
        // other tests.
        UserPreferences.setSubscribed(false);
    }

    /** "parent folder" of each stored task of this title, in id order; the owner is always the user. */
    List<String> stored(ModuleFixture module, String title) {
        // Deleted rows are skipped and rows come in TASK_ID order, so after a copy the original
        // comes first. The self-join supplies the parent's subject: "Phase 0" for Design on the
        // default sheet, or "top" plus the folder code for a top task.
        ResultSetInterface rows = module.pool().query("SELECT T.PARENT_ID, T.FOLDER_CODE, T.OWNER_CODE, P.SUBJECT FROM TASKS T"
                + " LEFT JOIN TASKS P ON P.TASK_ID = T.PARENT_ID WHERE T.SUBJECT = ? AND NOT T.DELETED ORDER BY T.TASK_ID", title);
        List<String> out = new ArrayList<>();
        while (rows.moveNext()) {
            // Every row, copies included, must still belong to the seeding user.
            assertEquals(user, rows.getLong(2));
            out.add((rows.getLong(0) == 0 ? "top" : rows.getString(3)) + " " + rows.getLong(1));
        }
        return out;
    }

    /** Clicks the item of the task popup's submenu (6 move, 7 copy) along this path of texts. */
    static void clickMenu(ModuleFixture module, int index, String... path) {
        run(() -> {
            // The walk starts at the popup item at this index and descends through nested submenus
            // by exact text, for example 7, then "My Projects", then "Projects". A text that
            // matches nothing makes get() throw.
            Component item = module.mainPanel.getTaskPopupMenu().getComponent(index);
            for (String text : path)
                item = Arrays.stream(((JMenu) item).getMenuComponents()).filter(c -> text.equals(((JMenuItem) c).getText())).findFirst().get();
            ((JMenuItem) item).doClick();
        });
    }

    /** Answers the open copy dialog: a new start date (null keeps the dates), then OK or Cancel. */
    static void answerCopyDialog(String newStart, String button) {
        // window polls until the dialog is showing before any of its buttons are touched.
        ProjectDateDialog dialog = window(ProjectDateDialog.class);
        run(() -> {
            if (newStart != null) {
                // The offset button is clicked before the text field is looked up and filled. The
                // field's action is then posted as Enter would.
                button(dialog, "Apply offset on dates").doClick();
                JTextField field = find(dialog, JTextField.class);
                field.setText(newStart);
                field.postActionEvent();
            }
            // The dialog is closed by the button with exactly this text, OK or Cancel.
            button(dialog, button).doClick();
        });
    }

    @Test
    void indentUnindentMoveToASheetAndCopyWithADateShift() {
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            ProjectTimeLinePanel projects = module.sheet();
            // Design and Build are subtasks, so only Phase and Test are top rows.
            assertEquals(List.of("Phase", "Test"), module.titles());

            module.select("Test");
            // Indenting Test stores Phase as its parent, so Test drops out of the top rows.
            // Unindenting restores parent 0 and its top row.
            module.send("IndentAction");
            waitFor(() -> stored(module, "Test").equals(List.of("Phase 0")));
            assertEquals(List.of("Phase"), module.titles());
            module.send("UnindentAction");
            waitFor(() -> stored(module, "Test").equals(List.of("top 0")));
            assertEquals(List.of("Phase", "Test"), module.titles());
            module.settle();

            module.select("Phase");
            // Moving the group carries its subtasks: Build keeps parent Phase but takes the second
            // sheet's folder code.
            clickMenu(module, 6, "Second");
            waitFor(() -> stored(module, "Build").equals(List.of("Phase " + second)));
            assertEquals(List.of("top " + second), stored(module, "Phase"));
            module.settle();
            // The default sheet keeps only Test, and tab 1 shows the second sheet with Phase.
            assertEquals(List.of("Test"), topRows(projects));
            module.selectTab(1);
            assertEquals(List.of("Phase"), module.titles());

            module.select("Phase");
            // The copy goes from the second sheet to the sheet listed as "Projects" under "My
            // Projects", which stores folder 0 according to the results checked below.
            clickMenu(module, 7, "My Projects", "Projects");
            java.util.Date start = onEdt(() -> module.mainPanel.getSelectedTask().getStartDate());
            // The entered start is seven days (7 × 86400000 ms) after the selected task's start,
            // in the short date format. For example, a start on day 0 is entered as day 7.
            answerCopyDialog(DateFormat.getDateInstance(DateFormat.SHORT).format(new java.util.Date(start.getTime() + 7 * 86400000L)), "OK");
            waitFor(() -> stored(module, "Build").size() == 2);
            assertEquals(List.of("top " + second, "top 0"), stored(module, "Phase"));
            assertEquals(List.of("Phase " + second, "Phase 0"), stored(module, "Design"));
            // The start and due dates of both Build rows differ by exactly seven days, so the
            // copied subtree shifted as a whole.
            assertEquals("7", module.value("SELECT DATEDIFF(DAY, MIN(START_DATE), MAX(START_DATE)) FROM TASKS WHERE SUBJECT = 'Build'"));
            assertEquals("7", module.value("SELECT DATEDIFF(DAY, MIN(DUE_DATE), MAX(DUE_DATE)) FROM TASKS WHERE SUBJECT = 'Build'"));
            module.selectTab(0);
            module.settle();
            // The copied Phase is appended after Test on the default sheet.
            assertEquals(List.of("Test", "Phase"), module.titles());
        }
    }

    @Test
    void aSubtaskSelectedWithItsGroupIsCopiedOnceAndACancelledCopyCopiesNothing() {
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            module.select("Phase");
            // Design, Phase's first child, is added to the selection next to Phase. The result
            // must still hold only one new Design, the one the group copy carries.
            run(() -> module.sheet().b().a(module.row("Phase").getChildren()[0]));
            clickMenu(module, 7, "My Projects", "Second");
            answerCopyDialog(null, "OK");
            waitFor(() -> stored(module, "Build").size() == 2);
            module.settle();
            assertEquals(List.of("Phase 0", "Phase " + second), stored(module, "Design"));

            module.select("Test");
            clickMenu(module, 7, "My Projects", "Second");
            // Cancel must leave only the original Test.
            answerCopyDialog(null, "Cancel");
            module.settle();
            assertEquals(1, stored(module, "Test").size());
        }
    }

    @Test
    void undoOfAMoveBringsTheGroupBackToItsSheet() {
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            module.select("Phase");
            clickMenu(module, 6, "Second");
            waitFor(() -> stored(module, "Build").equals(List.of("Phase " + second)));
            module.settle();
            // Undo is called directly on the application's undo manager, on the event thread. It
            // must bring back parent Phase with folder 0 for Build and put Phase after Test.
            run(() -> module.mainPanel.application.getUndoManager().undo());
            waitFor(() -> stored(module, "Build").equals(List.of("Phase 0")));
            assertEquals(List.of("top 0"), stored(module, "Phase"));
            module.settle();
            assertEquals(List.of("Test", "Phase"), module.titles());
        }
    }
}
