package Project;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;

/** Job 5: tasks deleted after the question (Delete key, editor), and Undo bringing them back with their subtasks. */
class DeleteTasksTest {
    @TempDir
    File dataFolder;

    void storeTasks() {
        GlobalPool pool = new GlobalPool(dataFolder, "admin");
        try {
            int plan = ModuleFixture.insertTask(pool, 0, 0, 6, "Plan");
            ModuleFixture.insertTask(pool, 0, plan, 5, "Draft");
            ModuleFixture.insertTask(pool, 0, 0, 5, "Solo");
        } finally {
            pool.close();
        }
    }

    String deleted(ModuleFixture module) {
        return module.value("SELECT LISTAGG(SUBJECT, ',') WITHIN GROUP (ORDER BY SUBJECT) FROM TASKS WHERE DELETED");
    }

    @Test
    void deleteKeyDeletesTheGroupAfterYesAndUndoRestoresItWithItsTask() {
        storeTasks();
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            module.select("Plan");
            ProjectTree tree = module.selectedTab().getProjectSheet().getTimeLine();
            SwingUtilities.invokeLater(() -> tree.keyPressed(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
            ModuleFixture.answer("Yes");
            ModuleFixture.waitFor(() -> module.titles().equals(Arrays.asList("Solo")));
            assertEquals("Draft,Plan", deleted(module));

            ModuleFixture.onEdt(() -> {
                module.mainPanel.application.getUndoManager().undo();
                return null;
            });
            ModuleFixture.waitFor(() -> deleted(module) == null);
            ProjectTimeLinePanel sheet = module.selectedTab().getProjectSheet();
            ModuleFixture.waitFor(() -> ModuleFixture.onEdt(() -> {
                for (Object node : sheet.getNodes()) {
                    com.dlsc.djt.b.k_2[] children = ((TaskBar) node).getChildren();
                    if (((TaskBar) node).task.title.equals("Plan")) return children != null && children.length == 1;
                }
                return false;
            }));
        }
    }

    @Test
    void editorDeleteAsksAndNoKeepsTheTask() {
        storeTasks();
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            module.select("Solo");
            ModuleFixture.onEdt(() -> {
                module.mainPanel.actionPerformed(new ActionEvent(module.mainPanel, 0, "OpenAction"));
                return null;
            });
            TaskDetailPanel editor = ModuleFixture.editor();
            TaskEditorTest.command(editor, "DeleteAction");
            ModuleFixture.answer("No");
            module.settle();
            assertEquals(null, deleted(module));

            TaskEditorTest.command(editor, "DeleteAction");
            ModuleFixture.answer("Yes");
            ModuleFixture.waitFor(() -> !ModuleFixture.onEdt(editor::isShowing));
            ModuleFixture.waitFor(() -> !module.titles().contains("Solo"));
            assertEquals("Solo", deleted(module));
        }
    }
}
