/*
 * Seeds three tasks with titles and descriptions, then checks which titles the sheet lists after a
 * quick search or an advanced-search condition. Both helpers type into the real fields, fire their
 * actions and settle before titles() is read.
 */
package Project;

import static Project.ModuleFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import shared.AdvancedSearchPanel;

/** The quick search and the advanced search filter the sheets. */
class SearchTest {
    @TempDir
    File dataFolder;

    /**
     * The titles in the order the unfiltered sheet lists them; every cleared search must restore
     * exactly this list.
     */
    static final List<String> ALL = List.of("Alpha design", "Beta build", "Gamma test");

    ModuleFixture start() {
        storeTasks(dataFolder, new String[]{"Alpha design", "First", ""}, new String[]{"Beta build", "Build things", ""},
                new String[]{"Gamma test", "Testing", ""});
        return new ModuleFixture(dataFolder);
    }

    /** Types the text into the quick search field and presses Enter. */
    static void quickSearch(ModuleFixture module, String text) {
        run(() -> {
            JTextField field = find(module.mainPanel.searchField, JTextField.class);
            field.setText(text);
            field.postActionEvent();
        });
        module.settle();
    }

    /** Sets the advanced panel's one condition and presses its Find button. */
    static void advancedFind(ModuleFixture module, int field, int match, String value) {
        run(() -> {
            AdvancedSearchPanel panel = find(module.mainPanel, AdvancedSearchPanel.class);
            ((JComboBox<?>) panel.getComponent(0)).setSelectedIndex(field);
            ((JComboBox<?>) panel.getComponent(1)).setSelectedIndex(match);
            ((JTextField) panel.getSearchComponent()).setText(value);
            button(panel, "Find").doClick();
        });
        module.settle();
    }

    @Test
    void quickSearchShowsOnlyTasksContainingTheText() {
        try (ModuleFixture module = start()) {
            // Upper-case "BUILD" still finds "Beta build", so the quick search ignores case; the
            // empty search below restores ALL.
            quickSearch(module, "BUILD");
            assertEquals(List.of("Beta build"), module.titles());
            quickSearch(module, "");
            assertEquals(ALL, module.titles());
        }
    }

    @Test
    void advancedTextConditionsKeepMatchesOrDropExclusions() {
        try (ModuleFixture module = start()) {
            module.send("FindToggleButtonAction");
            // Field 1 is the text the server searches (title, description, notes): 0 contains, 1 does not contain.
            advancedFind(module, 1, 0, "things");
            // "things" appears only in Beta's description "Build things", so "contains" keeps just
            // Beta.
            assertEquals(List.of("Beta build"), module.titles());
            advancedFind(module, 1, 1, "test");
            // "Does not contain" with "test" drops "Gamma test" and keeps the other two.
            assertEquals(List.of("Alpha design", "Beta build"), module.titles());
            advancedFind(module, 0, 0, "gam");
            // Field 0 with "gam" matches "Gamma test" despite the case difference.
            assertEquals(List.of("Gamma test"), module.titles());

            module.send("FindToggleButtonAction");
            module.settle();
            // Toggling the panel off again drops the condition and lists all three tasks.
            assertEquals(ALL, module.titles());
        }
    }
}
