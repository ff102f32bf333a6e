/*
 * Seeds one task and a contact, opens the task in TaskDetailPanel, edits its fields, and checks
 * what SaveAction and CloseAction store. command sends an action to the editor, and answer replies
 * to the question shown on close.
 */
package Project;

import static Project.ModuleFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;

/** A task opened from the Gantt, edited in its window, saved, and closed with or without the unsaved-changes question. */
class TaskEditorTest {
    @TempDir
    File dataFolder;

    ModuleFixture start(String subject) {
        GlobalPool pool = new GlobalPool(dataFolder, "admin");
        insertTask(pool, 0, 0, 5, subject);
        // The only contact is the first item the picker lists, and that is the item the edit test
        // selects.
        pool.update("INSERT INTO CONTACTS (USER_CODE, NAME) VALUES (?, ?)", pool.getUserIDCode(), "Carol Client");
        pool.close();
        ModuleFixture module = new ModuleFixture(dataFolder);
        // Selected so that Enter and OpenAction act on this task.
        module.select(subject);
        return module;
    }

    @Test
    void enterOpensTheTaskWhoseEditsSaveAndCloseWithoutQuestion() {
        try (ModuleFixture module = start("Report")) {
            ProjectTree tree = module.sheet().getTimeLine();
            // Enter on the tree opens the selected task's editor.
            run(() -> tree.keyPressed(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED)));
            TaskDetailPanel editor = editor();
            run(() -> {
                editor.subjectField.setText("Report v2");
                editor.priorityCombo.setSelectedIndex(2);
                find(editor.notesEditor, javax.swing.JEditorPane.class).replaceSelection("Minutes");
                // The category is set through the action command, and it is stored as "Business".
                editor.actionPerformed(new ActionEvent(editor, 0, "CategoryTypeActionBusiness"));
            });
            command(editor, "ContactAction");
            common.ContactPicker picker = window(common.ContactPicker.class);
            run(() -> {
                find(picker, com.uvc.ui.fields.ItemListField.class).getItems()[0].setSelected(true);
                button(picker, "OK").doClick();
            });
            command(editor, "SaveAction");
            waitFor(() -> module.titles().contains("Report v2"));
            // Priority index 2 is stored as "2".
            assertEquals("2", module.value("SELECT PRIORITY FROM TASKS"));
            assertTrue(module.value("SELECT NOTES FROM TASKS").contains("Minutes"));
            assertEquals("Business", module.value("SELECT CATEGORIES FROM TASKS"));
            // The stored contact link ends with the picked contact's name.
            assertTrue(module.value("SELECT CONTACT_LINKS FROM TASKS").endsWith(":Carol Client"));

            // Saved edits are no unsaved changes: Close asks nothing.
            command(editor, "CloseAction");
            waitFor(() -> !onEdt(editor::isShowing));
        }
    }

    @Test
    void closeWithChangesAsksCancelKeepsNoDropsYesSaves() {
        try (ModuleFixture module = start("Memo")) {
            // The flag is set before opening so that the editor loads it; the close without a
            // question below shows it is not taken as an edit.
            module.pool().update("UPDATE TASKS SET ACCESS_TYPE = 2"); // a flag beside the private bit
            module.send("OpenAction");
            TaskDetailPanel unchanged = editor();
            run(() -> { // an emptied due date leaves the duration as it is
                JTextField due = (JTextField) unchanged.dueDatePicker.dateField;
                due.setText("");
                due.postActionEvent();
            });
            command(unchanged, "CloseAction"); // nothing changed: no question
            waitFor(() -> !onEdt(unchanged::isShowing));
            for (String answer : new String[]{"Cancel", "No", "Yes"}) {
                // After Cancel the editor stays open, so the No round reuses it; the Yes round
                // reopens the editor because No closed it.
                if (!answer.equals("No")) module.send("OpenAction");
                TaskDetailPanel editor = editor();
                run(() -> editor.subjectField.setText("Memo " + answer));
                command(editor, "CloseAction");
                answer(answer);
                module.settle();
                // Only Cancel keeps the window showing.
                waitFor(() -> onEdt(editor::isShowing) == answer.equals("Cancel"));
                // Cancel and No leave "Memo"; only Yes stores the edited subject.
                String stored = answer.equals("Yes") ? "Memo Yes" : "Memo";
                waitFor(() -> stored.equals(module.value("SELECT SUBJECT FROM TASKS")));
            }
        }
    }
}
