/*
 * Prints the project chart through the print dialog and checks how many page images are written.
 * It then prints the task list for a selection of two tasks. The printed helper counts PNG pages
 * in the printed folder by file name prefix.
 */
package Project;

import static Project.ModuleFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import print.PrintDialog;

/** Printing the project chart, and the task list print panel of the selection. */
class PrintTest {
    @TempDir
    File dataFolder;

    static int printed(File folder, String prefix) {
        // listFiles returns null while the folder does not exist, and that case counts as zero
        // pages.
        File[] files = folder.listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".png"));
        return files == null ? 0 : files.length;
    }

    @Test
    void printActionWritesTheChartTilesAndTheSelectedTasksList() {
        storeTasks(dataFolder, new String[]{"Alpha", "", ""}, new String[]{"Beta", "", ""}, new String[]{"Gamma", "", ""});
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            File folder = module.pool().getPrintedFolder();
            module.later("PrintAction");
            PrintDialog dialog = window(PrintDialog.class);
            run(() -> {
                find(dialog, JTabbedPane.class).setSelectedIndex(0);
                ((JSpinner) find(dialog, JLabel.class).getParent().getComponent(3)).setValue(2); // pages down
                // The click is queued with invokeLater; Print closes the dialog, and the test
                // waits for that below.
                SwingUtilities.invokeLater(() -> button(dialog, "Print").doClick());
            });
            // Two pages across (the default) by two down.
            waitFor(() -> !dialog.isShowing());
            // Two pages across by two pages down gives four images with the Project prefix.
            assertEquals(4, printed(folder, "Project"));

            module.select("Alpha", "Gamma");
            module.later("PrintAction");
            PrintDialog listDialog = window(PrintDialog.class);
            run(() -> {
                JTabbedPane tabs = find(listDialog, JTabbedPane.class);
                tabs.setSelectedIndex(1);
                // The list tab's label starts with the number of selected tasks, 2 for Alpha and
                // Gamma.
                assertTrue(find(tabs.getComponentAt(1), JLabel.class).getText().startsWith("2 "));
                SwingUtilities.invokeLater(() -> button(listDialog, "Print").doClick());
            });
            // The list is printed as one image whose name starts with Task_List.
            waitFor(() -> printed(folder, "Task_List") == 1);
        }
    }
}
