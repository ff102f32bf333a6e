package Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.database.ResultSetInterface;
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
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;
import shared.UserPreferences;

/** Job 13: the project options page, the project folders page and the new sheet. */
class PreferencesTest {
    @TempDir
    File dataFolder;

    @Test
    void optionsPageOkRecoloursTheSheet() {
        GlobalPool store = new GlobalPool(dataFolder, "admin");
        int taskId = ModuleFixture.insertTask(store, 0, 0, 5, "Status two");
        store.update("UPDATE TASKS SET PRIORITY = 0, STATUS = 2 WHERE TASK_ID = ?", taskId);
        store.close();
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            MainPanel mainPanel = module.mainPanel;
            ProjectTimeLinePanel sheet = module.selectedTab().getProjectSheet();
            ModuleFixture.waitFor(() -> new Color(70, 200, 120).equals(barColour(sheet)));
            // The host's preference dialog with the module's pages; OK applies them.
            SwingUtilities.invokeLater(() -> mainPanel.application.showPreferenceDialog(module.frame,
                    mainPanel.getPreferencePanels(PluggableModuleInterface.PreferencePanelType.NORMAL), mainPanel.application::applyPreferences));
            PreferenceDialog dialog = ModuleFixture.window(PreferenceDialog.class);
            ModuleFixture.onEdt(() -> {
                JLabel basis = label(dialog, LocaleUtils.getString("Resources/Project/LocaleInfo", "Show_entry_color_based_on:"));
                ((JComboBox) basis.getLabelFor()).setSelectedIndex(1);
                JLabel colours = label(dialog, LocaleUtils.getString("Resources/Project/LocaleInfo", "Entry_Colors:"));
                ModuleFixture.find(colours.getParent().getComponent(3), OpenItemTask.class).setRGB(Color.magenta.getRGB());
                ModuleFixture.button(dialog, "OK").doClick();
                return null;
            });
            // Colour basis status: status 2 takes the third entry colour.
            ModuleFixture.waitFor(() -> Color.magenta.equals(barColour(sheet)));
            GlobalPool pool = (GlobalPool) mainPanel.globalPool;
            assertEquals("1", value(pool, "SELECT PREF_VALUE FROM PREFERENCES WHERE PREF_KEY = 'UserPreferences.taskColorMode'"));
        }
    }

    @Test
    void sheetPagesAndNewSheetNeedTheSubscription() {
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            MainPanel mainPanel = module.mainPanel;
            GlobalPool pool = (GlobalPool) mainPanel.globalPool;
            PluggablePanelInterface[] panels = ModuleFixture.onEdt(() -> mainPanel.getPreferencePanels(PluggableModuleInterface.PreferencePanelType.NORMAL));
            assertNotNull(panels[0]);
            assertNull(panels[1]);

            // Unsubscribed: the new sheet is refused with the message, the folders page shows a notice.
            SwingUtilities.invokeLater(() -> mainPanel.actionPerformed(new ActionEvent(mainPanel, 0, "NewFolderAction")));
            JDialog message = ModuleFixture.window(JDialog.class);
            assertEquals(LocaleUtils.getString("Resources/LocaleInfo", "This_feature_is_only_available_in_the_UVC_Gold_Edition."),
                    ModuleFixture.onEdt(() -> ModuleFixture.find(message, JOptionPane.class).getMessage()));
            ModuleFixture.onEdt(() -> { message.dispose(); return null; });
            assertFalse(showing(FolderDialog.class));
            SwingUtilities.invokeLater(() -> mainPanel.actionPerformed(new ActionEvent(mainPanel, 0, "SetupSheetsAction")));
            PreferenceDialog setup = ModuleFixture.window(PreferenceDialog.class);
            assertNull(ModuleFixture.onEdt(() -> ModuleFixture.find(setup, ProjectFoldersEditor.class)));
            ModuleFixture.onEdt(() -> { setup.dispose(); return null; });
            assertFalse(pool.query("SELECT * FROM FOLDERS").moveNext());

            UserPreferences.setSubscribed(true);
            SwingUtilities.invokeLater(() -> mainPanel.actionPerformed(new ActionEvent(mainPanel, 0, "NewFolderAction")));
            FolderDialog dialog = ModuleFixture.window(FolderDialog.class);
            ModuleFixture.onEdt(() -> {
                ModuleFixture.find(dialog, JTextField.class).setText("Second");
                ModuleFixture.button(dialog, "OK").doClick();
                return null;
            });
            ModuleFixture.waitFor(() -> ModuleFixture.onEdt(() -> module.tabs().getTabCount() == 2));
            assertEquals("Second", ModuleFixture.onEdt(() -> module.tabs().getTitleAt(1).trim()));
            assertEquals("Second", value(pool, "SELECT NAME FROM FOLDERS WHERE RECORD_TYPE = 'PROJECT'"));
            SwingUtilities.invokeLater(() -> mainPanel.actionPerformed(new ActionEvent(mainPanel, 0, "SetupSheetsAction")));
            PreferenceDialog editor = ModuleFixture.window(PreferenceDialog.class);
            assertNotNull(ModuleFixture.onEdt(() -> ModuleFixture.find(editor, ProjectFoldersEditor.class)));
            ModuleFixture.onEdt(() -> { editor.dispose(); return null; });
        } finally {
            UserPreferences.setSubscribed(false);
        }
    }

    private static Color barColour(ProjectTimeLinePanel sheet) {
        return ModuleFixture.onEdt(() -> sheet.getTimeLine().d().length == 0 ? null
                : ((TaskBar) sheet.getTimeLine().d()[0]).findTaskBar().getBackground());
    }

    private static String value(GlobalPool pool, String sql) {
        ResultSetInterface rows = pool.query(sql);
        return rows.moveNext() ? rows.getString(0) : null;
    }

    private static boolean showing(Class<? extends Window> type) {
        for (Window window : Window.getWindows()) if (type.isInstance(window) && window.isShowing()) return true;
        return false;
    }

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
