/*
 * Creates a group with the NewTaskGroupAction command and a task under it with the New Task
 * button, filling in each editor window and saving it. saveNew waits for the editor to close, so
 * the next query sees the stored row. The test then checks the stored parent id and that the tree
 * shows Step only as Launch's child.
 */
package Project;

import static Project.ModuleFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A new task group from the Project menu, then a new task under it from the toolbar, saved in the editor window. */
class NewTaskTest {
    @TempDir
    File dataFolder;

    /** Types the subject into the open editor and saves and closes it. */
    static void saveNew(String subject) {
        // editor waits for the editor window to show before reading its panel.
        TaskDetailPanel editor = editor();
        run(() -> {
            editor.subjectField.setText(subject);
            button(editor.getTopLevelAncestor(), "Save & Close").doClick();
        });
        // Waiting for the editor to hide keeps the next step from running while the save is still
        // closing the window.
        waitFor(() -> !onEdt(editor::isShowing));
    }

    @Test
    void newGroupThenTaskUnderItAreSavedAndShown() {
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            module.send("NewTaskGroupAction");
            saveNew("Launch");
            waitFor(() -> module.titles().contains("Launch"));
            // TASK_TYPE 6 in the query confirms that Launch was stored as a group.
            String groupId = module.value("SELECT TASK_ID FROM TASKS WHERE SUBJECT = ? AND TASK_TYPE = 6", "Launch");

            module.select("Launch");
            click(module.frame, "New Task");
            // With Launch selected, the editor must open with create-under-parent already ticked.
            assertTrue(onEdt(editor().createUnderParentCheck::isSelected));
            saveNew("Step");
            assertEquals(groupId, module.value("SELECT PARENT_ID FROM TASKS WHERE SUBJECT = ?", "Step"));
            // The row's children may fill in after the save, so they are polled until there is
            // exactly one child and it is Step.
            waitFor(() -> onEdt(() -> {
                com.dlsc.djt.b.k_2[] children = module.row("Launch").getChildren();
                return children != null && children.length == 1 && ((TaskBar) children[0]).task.getTitle().equals("Step");
            }));
            // Step stays out of the top rows.
            assertEquals(List.of("Launch"), module.titles());
        }
    }
}
