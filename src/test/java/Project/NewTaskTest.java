package Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 3: a new task group from the Project menu, then a new task under it from the toolbar, saved in the editor window. */
class NewTaskTest {
    @TempDir
    File dataFolder;

    /** Types the subject into the open editor and saves and closes it. */
    static void saveNew(String subject) {
        TaskDetailPanel editor = ModuleFixture.editor();
        ModuleFixture.onEdt(() -> {
            editor.subjectField.setText(subject);
            ModuleFixture.button(editor.getTopLevelAncestor(), "Save & Close").doClick();
            return null;
        });
        ModuleFixture.waitFor(() -> !ModuleFixture.onEdt(editor::isShowing));
    }

    @Test
    void newGroupThenTaskUnderItAreSavedAndShown() {
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            ModuleFixture.onEdt(() -> {
                module.mainPanel.actionPerformed(new ActionEvent(module.mainPanel, 0, "NewTaskGroupAction"));
                return null;
            });
            saveNew("Launch");
            ModuleFixture.waitFor(() -> module.titles().contains("Launch"));
            String groupId = module.value("SELECT TASK_ID FROM TASKS WHERE SUBJECT = ? AND TASK_TYPE = 6", "Launch");

            module.select("Launch");
            ModuleFixture.onEdt(() -> {
                ModuleFixture.button(module.frame, "New Task").doClick();
                return null;
            });
            TaskDetailPanel editor = ModuleFixture.editor();
            assertTrue(ModuleFixture.onEdt(editor.createUnderParentCheck::isSelected));
            saveNew("Step");
            assertEquals(groupId, module.value("SELECT PARENT_ID FROM TASKS WHERE SUBJECT = ?", "Step"));
            ProjectTimeLinePanel sheet = module.selectedTab().getProjectSheet();
            ModuleFixture.waitFor(() -> ModuleFixture.onEdt(() -> {
                ProjectTask group = ((TaskBar) sheet.getNodes()[0]).task;
                com.dlsc.djt.b.k_2[] children = ((TaskBar) group.attachment).getChildren();
                return children != null && children.length == 1 && ((TaskBar) children[0]).task.getTitle().equals("Step");
            }));
            assertFalse(module.titles().contains("Step"));
        }
    }
}
