/*
 * Seeds a group Plan with child Draft and a lone task Solo, then deletes through the tree's Delete
 * key and through the editor, checking the DELETED flag in TASKS, the visible titles, and that
 * Undo restores the group with its child.
 */
package Project;

import static Project.ModuleFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;

/** Tasks deleted after the question (Delete key, editor), and Undo bringing them back with their subtasks. */
class DeleteTasksTest {
    @TempDir
    File dataFolder;

    ModuleFixture start() {
        GlobalPool pool = new GlobalPool(dataFolder, "admin");
        // Type 6 makes Plan a group and type 5 makes plain tasks; Draft's parent is Plan's new id.
        int plan = insertTask(pool, 0, 0, 6, "Plan");
        insertTask(pool, 0, plan, 5, "Draft");
        insertTask(pool, 0, 0, 5, "Solo");
        pool.close();
        return new ModuleFixture(dataFolder);
    }

    static String deleted(ModuleFixture module) {
        // LISTAGG over no deleted rows yields NULL, which the tests read as nothing deleted.
        return module.value("SELECT LISTAGG(SUBJECT, ',') WITHIN GROUP (ORDER BY SUBJECT) FROM TASKS WHERE DELETED");
    }

    @Test
    void deleteKeyDeletesTheGroupAfterYesAndUndoRestoresItWithItsTask() {
        try (ModuleFixture module = start()) {
            module.select("Plan");
            ProjectTree tree = module.sheet().getTimeLine();
            // The key press is posted to the event thread so this thread stays free to answer the
            // confirmation.
            SwingUtilities.invokeLater(() -> tree.keyPressed(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
            answer("Yes");
            waitFor(() -> module.titles().equals(List.of("Solo")));
            // Deleting the group also marks its child deleted.
            assertEquals("Draft,Plan", deleted(module));
            assertNull(onEdt(module.mainPanel::getSelectedTask), "the deleted row leaves the selection");

            run(() -> module.mainPanel.application.getUndoManager().undo());
            waitFor(() -> deleted(module) == null);
            waitFor(() -> onEdt(() -> {
                TaskBar plan = module.row("Plan");
                // Undo must rebuild Plan's row with exactly its one child.
                return plan != null && plan.getChildren() != null && plan.getChildren().length == 1;
            }));
        }
    }

    @Test
    void editorDeleteAsksAndNoKeepsTheTask() {
        try (ModuleFixture module = start()) {
            module.select("Solo");
            module.send("OpenAction");
            TaskDetailPanel editor = editor();
            command(editor, "DeleteAction");
            // Answering No leaves every task undeleted.
            answer("No");
            module.settle();
            assertNull(deleted(module));

            command(editor, "DeleteAction");
            answer("Yes");
            // After a confirmed delete the editor window closes.
            waitFor(() -> !onEdt(editor::isShowing));
            waitFor(() -> !module.titles().contains("Solo"));
            assertEquals("Solo", deleted(module));
        }
    }
}
