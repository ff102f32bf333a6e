/*
 * Runs the module against a temporary data folder and checks two actions end to end: category
 * commands must reach both the TASKS table and the loaded rows, and forwarding must write the
 * selected task as a mail file in the outbox.
 */
package Project;

import static Project.ModuleFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.ui.fields.ItemListField;
import com.uvc.ui.model.ListItem;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import shared.CategoryDialog;

/** Categories for the selected tasks, and forwarding a task by e-mail. */
class CategoryForwardTest {
    @TempDir
    File dataFolder;

    static String categories(ModuleFixture module, String title) {
        // Reads the stored value by subject, so titles within a test must be unique.
        return module.value("SELECT CATEGORIES FROM TASKS WHERE SUBJECT = ?", title);
    }

    /** The text of the first mail in the outbox, or "" while there is none. */
    static String mail(File outbox) {
        // Only files whose names start with mail- count; a missing outbox yields null here and so
        // an empty text.
        File[] files = outbox.listFiles((dir, name) -> name.startsWith("mail-"));
        try {
            return files == null || files.length == 0 ? "" : Files.readString(files[0].toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    void categoryTypeAndCategoryDialogStoreTheSelectedTasksCategories() {
        storeTasks(dataFolder, new String[]{"Alpha", "", ""}, new String[]{"Beta", "", "Business"}, new String[]{"Gamma", "", ""});
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            module.select("Alpha", "Beta");
            module.later("CategoryTypeActionImportant"); // one of a new user's categories
            // Beta keeps its Business entry and gains Important after a comma; Alpha had none and
            // gets Important alone.
            waitFor(() -> "Business, Important".equals(categories(module, "Beta")));
            assertEquals("Important", categories(module, "Alpha"));
            // Gamma was not selected, so its categories stay empty.
            assertEquals("", categories(module, "Gamma"));
            module.settle();

            module.select("Gamma");
            module.later("CategoryAction");
            CategoryDialog dialog = window(CategoryDialog.class);
            run(() -> {
                // Marks Business as the only checked entry before confirming.
                for (ListItem item : find(dialog, ItemListField.class).getItems()) item.setSelected("Business".equals(item.toString()));
                button(dialog, "OK").doClick();
            });
            waitFor(() -> "Business".equals(categories(module, "Gamma")));
            // Both the database and the in-memory row must show the new category.
            waitFor(() -> "Business".equals(onEdt(() -> module.row("Gamma").task.categories)));
        }
    }

    @Test
    void forwardWritesTheSelectedTaskAsAMail() {
        storeTasks(dataFolder, new String[]{"Alpha", "", "Business"}, new String[]{"Beta", "", ""});
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            File outbox = module.pool().getOutboxFolder();
            module.select("Alpha");
            module.later("ForwardAction");
            // Waiting for the trailing newline keeps the file from being read while partly
            // written.
            waitFor(() -> mail(outbox).endsWith("\n"));
            String text = mail(outbox);
            // The header has an empty To line, then the task title after the Project Task prefix.
            assertTrue(text.startsWith("To: \nSubject: Project Task: Alpha\n"), text);
            assertTrue(text.contains("Business"), text);
        }
    }
}
