package Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.database.ResultSetInterface;
import com.uvc.ui.fields.ItemListField;
import com.uvc.ui.model.ListItem;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;
import shared.CategoryDialog;

/** Job 10: categories for the selected tasks, and forwarding a task by e-mail. */
class CategoryForwardTest {
    @TempDir
    File dataFolder;

    static String storedCategories(GlobalPool pool, String title) {
        ResultSetInterface row = pool.query("SELECT CATEGORIES FROM TASKS WHERE SUBJECT = ?", title);
        return row.moveNext() ? row.getString(0) : null;
    }

    static void send(ModuleFixture module, String command) {
        SwingUtilities.invokeLater(() -> module.mainPanel.actionPerformed(new ActionEvent(module.mainPanel, 0, command)));
    }

    /** The text of every mail in the outbox. */
    static String mails(File outbox) {
        StringBuilder text = new StringBuilder();
        File[] files = outbox.listFiles((dir, name) -> name.startsWith("mail-"));
        for (int i = 0; files != null && i < files.length; i++) {
            try {
                text.append(new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return text.toString();
    }

    @Test
    void categoryTypeAndCategoryDialogStoreTheSelectedTasksCategories() {
        ModuleFixture.storeTasks(dataFolder, new String[]{"Alpha", "", ""}, new String[]{"Beta", "", "Business"}, new String[]{"Gamma", "", ""});
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            GlobalPool pool = (GlobalPool) module.mainPanel.application.getGlobalPool();
            for (String name : new String[]{"Business", "Urgent"})
                pool.insert("INSERT INTO CATEGORIES (USER_CODE, NAME) VALUES (?, ?)", pool.getUserIDCode(), name);

            module.select("Alpha", "Beta");
            send(module, "CategoryTypeActionUrgent");
            ModuleFixture.waitFor(() -> "Business, Urgent".equals(storedCategories(pool, "Beta")));
            assertEquals("Urgent", storedCategories(pool, "Alpha"));
            assertEquals("", storedCategories(pool, "Gamma"));
            module.settle();

            module.select("Gamma");
            send(module, "CategoryAction");
            CategoryDialog dialog = ModuleFixture.window(CategoryDialog.class);
            ModuleFixture.onEdt(() -> {
                for (ListItem item : ModuleFixture.find(dialog, ItemListField.class).getItems())
                    item.setSelected("Business".equals(item.toString()));
                ModuleFixture.button(dialog, "OK").doClick();
                return null;
            });
            ModuleFixture.waitFor(() -> "Business".equals(storedCategories(pool, "Gamma")));
            module.settle();
            assertEquals("Business", ModuleFixture.onEdt(() -> module.mainPanel.getSelectedTask().categories));
        }
    }

    @Test
    void forwardWritesTheSelectedTaskAsAMail() throws Exception {
        ModuleFixture.storeTasks(dataFolder, new String[]{"Alpha", "", "Business"}, new String[]{"Beta", "", ""});
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            File outbox = ((GlobalPool) module.mainPanel.application.getGlobalPool()).getOutboxFolder();
            module.select("Alpha");
            send(module, "ForwardAction");
            ModuleFixture.waitFor(() -> mails(outbox).endsWith("\n"));
            String text = mails(outbox);
            assertTrue(text.startsWith("To: \nSubject: Project Task: Alpha\n"), text);
            assertTrue(text.contains("Business"), text);
        }
    }
}
