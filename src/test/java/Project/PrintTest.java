package Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;
import print.PrintDialog;

/** Job 11: printing the project chart, and the task list and detail print panels of the selection. */
class PrintTest {
    @TempDir
    File dataFolder;

    static PrintDialog openPrintDialog(ModuleFixture module) {
        SwingUtilities.invokeLater(() -> module.mainPanel.actionPerformed(new ActionEvent(module.mainPanel, 0, "PrintAction")));
        return ModuleFixture.window(PrintDialog.class);
    }

    static int printed(File folder, String prefix) {
        File[] files = folder.listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".png"));
        return files == null ? 0 : files.length;
    }

    @Test
    void printActionWritesTheChartTilesAndTheSelectedTasksList() {
        ModuleFixture.storeTasks(dataFolder, new String[]{"Alpha", "", ""}, new String[]{"Beta", "", ""}, new String[]{"Gamma", "", ""});
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            File folder = ((GlobalPool) module.mainPanel.application.getGlobalPool()).getPrintedFolder();
            PrintDialog dialog = openPrintDialog(module);
            ModuleFixture.onEdt(() -> {
                ModuleFixture.find(dialog, JTabbedPane.class).setSelectedIndex(0);
                JSpinner vertical = (JSpinner) ModuleFixture.find(dialog, JLabel.class).getParent().getComponent(3);
                vertical.setValue(2);
                SwingUtilities.invokeLater(() -> ModuleFixture.button(dialog, "Print").doClick());
                return null;
            });
            // Two pages across (the default) by two down.
            ModuleFixture.waitFor(() -> !dialog.isShowing());
            assertEquals(4, printed(folder, "Project"));

            module.select("Alpha", "Gamma");
            PrintDialog listDialog = openPrintDialog(module);
            ModuleFixture.onEdt(() -> {
                JTabbedPane tabs = ModuleFixture.find(listDialog, JTabbedPane.class);
                tabs.setSelectedIndex(1);
                assertTrue(ModuleFixture.find(tabs.getComponentAt(1), JLabel.class).getText().startsWith("2 "));
                SwingUtilities.invokeLater(() -> ModuleFixture.button(listDialog, "Print").doClick());
                return null;
            });
            ModuleFixture.waitFor(() -> printed(folder, "Task_List") == 1);
        }
    }
}
