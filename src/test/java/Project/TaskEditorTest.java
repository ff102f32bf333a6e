package Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;

/** Job 4: a task opened from the Gantt, edited in its window, saved, and closed with or without the unsaved-changes question. */
class TaskEditorTest {
    @TempDir
    File dataFolder;

    void storeTask(String subject) {
        GlobalPool pool = new GlobalPool(dataFolder, "admin");
        try {
            ModuleFixture.insertTask(pool, 0, 0, 5, subject);
            pool.update("INSERT INTO CATEGORIES (USER_CODE, NAME) VALUES (?, ?)", pool.getUserIDCode(), "Business");
            pool.update("INSERT INTO CONTACTS (USER_CODE, NAME) VALUES (?, ?)", pool.getUserIDCode(), "Carol Client");
        } finally {
            pool.close();
        }
    }

    /** Runs a command of the editor as its menus do; one that shows a question is sent without waiting. */
    static void command(TaskDetailPanel editor, String command) {
        SwingUtilities.invokeLater(() -> editor.actionPerformed(new ActionEvent(editor, 0, command)));
    }

    @Test
    void enterOpensTheTaskWhoseEditsSaveAndCloseWithoutQuestion() {
        storeTask("Report");
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            module.select("Report");
            ProjectTree tree = module.selectedTab().getProjectSheet().getTimeLine();
            ModuleFixture.onEdt(() -> {
                tree.keyPressed(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
                return null;
            });
            TaskDetailPanel editor = ModuleFixture.editor();
            ModuleFixture.onEdt(() -> {
                editor.subjectField.setText("Report v2");
                editor.priorityCombo.setSelectedIndex(2);
                ModuleFixture.find(editor.notesEditor, javax.swing.JEditorPane.class).replaceSelection("Minutes");
                editor.actionPerformed(new ActionEvent(editor, 0, "CategoryTypeActionBusiness"));
                return null;
            });
            command(editor, "ContactAction");
            common.ContactPicker picker = ModuleFixture.window(common.ContactPicker.class);
            ModuleFixture.onEdt(() -> {
                ModuleFixture.find(picker, com.uvc.ui.fields.ItemListField.class).getItems()[0].setSelected(true);
                ModuleFixture.button(picker, "OK").doClick();
                return null;
            });
            command(editor, "SaveAction");
            ModuleFixture.waitFor(() -> "Report v2".equals(module.value("SELECT SUBJECT FROM TASKS")));
            ModuleFixture.waitFor(() -> module.titles().contains("Report v2"));
            assertEquals("2", module.value("SELECT PRIORITY FROM TASKS"));
            assertTrue(module.value("SELECT NOTES FROM TASKS").contains("Minutes"));
            assertEquals("Business", module.value("SELECT CATEGORIES FROM TASKS"));
            assertTrue(module.value("SELECT CONTACT_LINKS FROM TASKS").endsWith(":Carol Client"));

            // Saved edits are no unsaved changes: Close asks nothing.
            command(editor, "CloseAction");
            ModuleFixture.waitFor(() -> !ModuleFixture.onEdt(editor::isShowing));
        }
    }

    @Test
    void closeWithChangesAsksCancelKeepsNoDropsYesSaves() {
        storeTask("Memo");
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            module.select("Memo");
            ModuleFixture.onEdt(() -> {
                module.mainPanel.actionPerformed(new ActionEvent(module.mainPanel, 0, "OpenAction"));
                return null;
            });
            TaskDetailPanel editor = ModuleFixture.editor();
            ModuleFixture.onEdt(() -> {
                editor.subjectField.setText("Memo 2");
                return null;
            });
            command(editor, "CloseAction");
            ModuleFixture.answer("Cancel");
            module.settle();
            assertTrue(ModuleFixture.onEdt(editor::isShowing));
            command(editor, "CloseAction");
            ModuleFixture.answer("No");
            ModuleFixture.waitFor(() -> !ModuleFixture.onEdt(editor::isShowing));
            assertEquals("Memo", module.value("SELECT SUBJECT FROM TASKS"));

            ModuleFixture.onEdt(() -> {
                module.mainPanel.actionPerformed(new ActionEvent(module.mainPanel, 0, "OpenAction"));
                return null;
            });
            TaskDetailPanel again = ModuleFixture.editor();
            ModuleFixture.onEdt(() -> {
                again.subjectField.setText("Memo 3");
                return null;
            });
            command(again, "CloseAction");
            ModuleFixture.answer("Yes");
            ModuleFixture.waitFor(() -> !ModuleFixture.onEdt(again::isShowing));
            ModuleFixture.waitFor(() -> "Memo 3".equals(module.value("SELECT SUBJECT FROM TASKS")));
        }
    }
}
