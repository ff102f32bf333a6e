// Stand-in for the host's attachment manager: files attached to a record are copied to <data dir>/attachments/<record code>/.
package common.attachments;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import com.uvc.core.AbstractApplication;
import com.uvc.ui.NotesEditor;
import com.uvc.utils.LocaleUtils;
import pool.client.GlobalPool;

public class AttachmentPanel implements ActionListener {
    private final JPanel panel = new JPanel(new BorderLayout());
    private final DefaultListModel<File> files = new DefaultListModel<>();
    private final List<File> added = new ArrayList<>();
    private final List<File> removed = new ArrayList<>();
    private final JList<File> list = new JList<>(files);
    private final File root;
    private Component owner;
    private int code;
    private boolean editable = true;
    private boolean dirty;

    public AttachmentPanel(int module, AbstractApplication application) {
        root = new File(((GlobalPool) application.getGlobalPool()).getDataFolder(), "attachments");
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
    }

    private File folder(int code) {
        return new File(root, String.valueOf(code));
    }

    public void setEditorBorder(Border border) {
        panel.setBorder(border);
    }

    public void setOwner(Component owner, boolean embedded) {
        this.owner = owner;
    }

    public void addEditor(NotesEditor editor, boolean main) {
    }

    public Component getPanel() {
        return panel;
    }

    /** The "AttachAction": the user picks files to attach. */
    public void actionPerformed(ActionEvent e) {
        if (!editable) return;
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(true);
        if (chooser.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION) return;
        for (File file : chooser.getSelectedFiles()) {
            files.addElement(file);
            added.add(file);
        }
    }

    public JMenu getMenu() {
        JMenu menu = new JMenu(LocaleUtils.getString("Resources/LocaleInfo", "Attachments"));
        JMenuItem attach = new JMenuItem(LocaleUtils.getString("Resources/LocaleInfo", "Attach"));
        attach.addActionListener(this);
        menu.add(attach);
        JMenuItem remove = new JMenuItem(LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Delete"));
        remove.addActionListener(e -> {
            for (File file : list.getSelectedValuesList()) {
                files.removeElement(file);
                if (!added.remove(file)) removed.add(file);
            }
        });
        menu.add(remove);
        return menu;
    }

    /** Notes keep no references to unsaved attachments; the text passes unchanged. */
    public String filterNotes(String notes) {
        return notes;
    }

    public void markDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean hasChanges() {
        return dirty || !added.isEmpty() || !removed.isEmpty();
    }

    public int getCount() {
        return files.size();
    }

    /** Lists the files stored for the record. */
    public void loadAttachments(int code, int owner, int type, boolean shared) {
        load(code);
        files.clear();
        added.clear();
        removed.clear();
        File[] stored = folder(code).listFiles();
        if (stored != null) for (File file : stored) files.addElement(file);
    }

    /** The record the next apply(true) stores the attachments for (a new record's code after its save). */
    public void load(int code) {
        this.code = code;
    }

    /** With store true, copies the added files into the record's folder and deletes the removed ones; false writes nothing. */
    public boolean apply(boolean store) {
        if (!store) return true;
        if (code == 0) return added.isEmpty();
        File folder = folder(code);
        try {
            for (File file : removed) if (folder.equals(file.getParentFile())) Files.deleteIfExists(file.toPath());
            if (!added.isEmpty()) Files.createDirectories(folder.toPath());
            for (File file : added) {
                File target = new File(folder, file.getName());
                Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                files.set(files.indexOf(file), target);
            }
        } catch (IOException e) {
            return false;
        }
        added.clear();
        removed.clear();
        dirty = false;
        return true;
    }

    public void setEditable(boolean editable, boolean all) {
        this.editable = editable;
    }

    public void dispose() {
        files.clear();
    }
}
