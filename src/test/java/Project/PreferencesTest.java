/*
 * Tests the project module's preference pages and the new-sheet action. One test opens the host
 * preference dialog from the menu bar, changes the colour basis and an entry colour, and polls
 * until the first task bar takes the new colour and the choice is stored. The other checks that
 * the new-sheet action and the sheet setup page depend on the static subscription flag. It clears
 * that flag in a finally block, so later tests start unsubscribed.
 */
package Project;

import static Project.ModuleFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.uvc.module.PluggableModuleInterface;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.ui.PreferenceDialog;
import com.uvc.ui.widgets.OpenItemTask;
import com.uvc.utils.LocaleUtils;
import folders.FolderDialog;
import folders.ProjectFoldersEditor;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;
import shared.UserPreferences;

/** The project options page, the project folders page and the new sheet. */
class PreferencesTest {
    @TempDir
    File dataFolder;

    @Test
    void optionsPageOkRecoloursTheSheet() {
        GlobalPool store = new GlobalPool(dataFolder, "admin");
        // Priority 0 and status 2 fix which entry colour each colour basis picks for this task.
        int taskId = insertTask(store, 0, 0, 5, "Status two");
        store.update("UPDATE TASKS SET PRIORITY = 0, STATUS = 2 WHERE TASK_ID = ?", taskId);
        store.close();
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            ProjectTimeLinePanel sheet = module.sheet();
            // The first wait settles the bar's colour before any change, so the later match on
            // magenta cannot be a leftover.
            waitFor(() -> new Color(70, 200, 120).equals(barColour(sheet)));
            // The host's Edit > Preferences... shows the module's pages; OK applies them.
            JMenu edit = module.frame.getJMenuBar().getMenu(module.frame.getJMenuBar().getMenuCount() - 1);
            SwingUtilities.invokeLater(() -> ((JMenuItem) edit.getMenuComponent(1)).doClick());
            PreferenceDialog dialog = window(PreferenceDialog.class);
            run(() -> {
                // Labels are matched by their localised text, so the lookup works in any locale;
                // the combo is the component the label is set for.
                JLabel basis = label(dialog, LocaleUtils.getString("Resources/Project/LocaleInfo", "Show_entry_color_based_on:"));
                ((JComboBox<?>) basis.getLabelFor()).setSelectedIndex(1);
                JLabel colours = label(dialog, LocaleUtils.getString("Resources/Project/LocaleInfo", "Entry_Colors:"));
                // The colour editor sits under the fourth component of the colour label's parent;
                // magenta replaces the entry that status 2 picks.
                find(colours.getParent().getComponent(3), OpenItemTask.class).setRGB(Color.magenta.getRGB());
                button(dialog, "OK").doClick();
            });
            // Colour basis status: status 2 takes the third entry colour.
            waitFor(() -> Color.magenta.equals(barColour(sheet)));
            // The stored mode value 1 matches the index chosen in the combo.
            assertEquals("1", module.value("SELECT PREF_VALUE FROM PREFERENCES WHERE PREF_KEY = 'UserPreferences.taskColorMode'"));
        }
    }

    @Test
    void sheetPagesAndNewSheetNeedTheSubscription() {
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            // Without the subscription, the first panel is present and the second is null.
            PluggablePanelInterface[] panels = onEdt(() -> module.mainPanel.getPreferencePanels(PluggableModuleInterface.PreferencePanelType.NORMAL));
            assertNotNull(panels[0]);
            assertNull(panels[1]);

            // Unsubscribed: the new sheet is refused with the message, the folders page shows a notice.
            module.later("NewFolderAction");
            JDialog message = window(JDialog.class);
            assertEquals(LocaleUtils.getString("Resources/LocaleInfo", "This_feature_is_only_available_in_the_UVC_Gold_Edition."),
                    onEdt(() -> find(message, JOptionPane.class).getMessage()));
            run(message::dispose);
            module.later("SetupSheetsAction");
            PreferenceDialog setup = window(PreferenceDialog.class);
            assertNull(onEdt(() -> find(setup, ProjectFoldersEditor.class)));
            run(setup::dispose);
            // No row in FOLDERS shows that the refused action stored nothing.
            assertNull(module.value("SELECT NAME FROM FOLDERS"));

            UserPreferences.setSubscribed(true);
            module.later("NewFolderAction");
            FolderDialog dialog = window(FolderDialog.class);
            run(() -> {
                find(dialog, JTextField.class).setText("Second");
                button(dialog, "OK").doClick();
            });
            // The tab count is polled because the new sheet is added after the dialog closes.
            waitFor(() -> onEdt(() -> module.tabs().getTabCount() == 2));
            assertEquals("Second", onEdt(() -> module.tabs().getTitleAt(1).trim()));
            assertEquals("Second", module.value("SELECT NAME FROM FOLDERS WHERE RECORD_TYPE = 'PROJECT'"));
            module.later("SetupSheetsAction");
            PreferenceDialog editor = window(PreferenceDialog.class);
            assertNotNull(onEdt(() -> find(editor, ProjectFoldersEditor.class)));
            run(editor::dispose);
        } finally {
            // Runs even when an assertion fails, since the flag is static.
            UserPreferences.setSubscribed(false);
        }
    }

    private static Color barColour(ProjectTimeLinePanel sheet) {
        // Returns null while d() is empty, so waitFor keeps polling; once bars exist, the first
        // bar's slider background is the colour shown.
        return onEdt(() -> sheet.getTimeLine().d().length == 0 ? null : ((TaskBar) sheet.getTimeLine().d()[0]).findSlider().getBackground());
    }

    /**
     * Depth-first search that returns the first label whose text equals text exactly, or null; a
     * null text throws NullPointerException at the first label.
     */
    private static JLabel label(Component root, String text) {
        if (root instanceof JLabel && text.equals(((JLabel) root).getText())) return (JLabel) root;
        if (root instanceof Container)
            for (Component child : ((Container) root).getComponents()) {
                JLabel found = label(child, text);
                if (found != null) return found;
            }
        return null;
    }
}
