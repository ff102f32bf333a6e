package Project;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import shared.AdvancedSearchPanel;

/** Job 12: the quick search and the advanced search filter the sheets. */
class SearchTest {
    @TempDir
    File dataFolder;

    static final List<String> ALL = Arrays.asList("Alpha design", "Beta build", "Gamma test");

    ModuleFixture start() {
        ModuleFixture.storeTasks(dataFolder, new String[]{"Alpha design", "First", ""},
                new String[]{"Beta build", "Build things", ""}, new String[]{"Gamma test", "Testing", ""});
        return new ModuleFixture(dataFolder);
    }

    /** Types the text into the quick search field and presses Enter. */
    static void quickSearch(ModuleFixture module, String text) {
        ModuleFixture.onEdt(() -> {
            JTextField field = ModuleFixture.find(module.mainPanel.searchField, JTextField.class);
            field.setText(text);
            field.postActionEvent();
            return null;
        });
        module.settle();
    }

    /** Sets the advanced panel's one condition and presses its Find button. */
    static void find(ModuleFixture module, int field, int match, String value) {
        ModuleFixture.onEdt(() -> {
            AdvancedSearchPanel panel = ModuleFixture.find(module.mainPanel, AdvancedSearchPanel.class);
            ((JComboBox) panel.getComponent(0)).setSelectedIndex(field);
            ((JComboBox) panel.getComponent(1)).setSelectedIndex(match);
            ((JTextField) panel.getSearchComponent()).setText(value);
            ModuleFixture.button(panel, "Find").doClick();
            return null;
        });
        module.settle();
    }

    @Test
    void quickSearchShowsOnlyTasksContainingTheText() {
        try (ModuleFixture module = start()) {
            quickSearch(module, "BUILD");
            assertEquals(Arrays.asList("Beta build"), module.titles());
            quickSearch(module, "");
            assertEquals(ALL, module.titles());
        }
    }

    @Test
    void advancedTextConditionsKeepMatchesOrDropExclusions() {
        try (ModuleFixture module = start()) {
            ModuleFixture.onEdt(() -> {
                module.mainPanel.actionPerformed(new ActionEvent(module.mainPanel, 0, "FindToggleButtonAction"));
                return null;
            });
            // Field 1 is the text the server searches (title, description, notes): 0 contains, 1 does not contain.
            find(module, 1, 0, "things");
            assertEquals(Arrays.asList("Beta build"), module.titles());
            find(module, 1, 1, "test");
            assertEquals(Arrays.asList("Alpha design", "Beta build"), module.titles());
            find(module, 0, 0, "gam");
            assertEquals(Arrays.asList("Gamma test"), module.titles());

            ModuleFixture.onEdt(() -> {
                module.mainPanel.actionPerformed(new ActionEvent(module.mainPanel, 0, "FindToggleButtonAction"));
                return null;
            });
            module.settle();
            assertEquals(ALL, module.titles());
        }
    }
}
