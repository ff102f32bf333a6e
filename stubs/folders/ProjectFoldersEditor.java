// Stand-in for the host folder module's folder editor: add, rename and delete the user's folders; save() stores
// the edits and refreshes the listener with UPDATEPREFFOLDERS.
package folders;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import com.uvc.core.AbstractApplication;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.GroupFolderData;
import com.uvc.utils.LocaleUtils;

public class ProjectFoldersEditor extends JPanel {
    private static final String BUNDLE = "Resources/MainPackage/LocaleInfo";
    private final FolderStore store;
    private final RefreshScreenInterface listener;
    private final GroupFolderData.RecordType type;
    private final int userCode;
    /** Entries: an existing GroupFolderData, or a String for a folder still to be added. */
    private final DefaultListModel<Object> folders = new DefaultListModel<>();
    private final List<Object[]> renamed = new ArrayList<>();
    private final List<GroupFolderData> deleted = new ArrayList<>();
    private final JList<Object> list = new JList<>(folders);
    private Window parentDialog;

    public ProjectFoldersEditor(int userCode, GroupFolderData.RecordType type, RefreshScreenInterface listener, AbstractApplication application) {
        super(new BorderLayout(5, 5));
        this.store = new FolderStore(application, userCode, type);
        this.listener = listener;
        this.type = type;
        this.userCode = userCode;
        for (GroupFolderData folder : store.list()) folders.addElement(folder);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING));
        buttons.add(button("New_Folder", () -> {
            String name = ask(null);
            if (name != null) folders.addElement(name);
        }));
        buttons.add(button("Rename", () -> {
            int index = list.getSelectedIndex();
            String name = index < 0 ? null : ask(folders.get(index).toString());
            if (name == null) return;
            Object entry = folders.get(index);
            if (entry instanceof GroupFolderData) {
                GroupFolderData folder = (GroupFolderData) entry;
                renamed.add(new Object[]{folder, name});
                folders.set(index, new GroupFolderData(folder.getFolderCode(), userCode, name, type, folder.getUserAccess()));
            } else {
                folders.set(index, name);
            }
        }));
        buttons.add(button("Delete", () -> {
            int index = list.getSelectedIndex();
            if (index < 0) return;
            if (folders.get(index) instanceof GroupFolderData) deleted.add((GroupFolderData) folders.get(index));
            folders.remove(index);
        }));
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    private JButton button(String key, Runnable action) {
        JButton button = new JButton(LocaleUtils.getString(BUNDLE, key));
        button.addActionListener(e -> action.run());
        return button;
    }

    private String ask(String name) {
        Object answer = JOptionPane.showInputDialog(parentDialog != null ? parentDialog : this, LocaleUtils.getString(BUNDLE, "Name"), name);
        return answer == null || answer.toString().trim().length() == 0 ? null : answer.toString().trim();
    }

    public void setParentDialog(Window parentDialog) {
        this.parentDialog = parentDialog;
    }

    public boolean isModified() {
        if (!renamed.isEmpty() || !deleted.isEmpty()) return true;
        for (int i = 0; i < folders.size(); i++) if (folders.get(i) instanceof String) return true;
        return false;
    }

    /** With confirmed, stores the edits; returns the number of folders changed. */
    public Object save(boolean confirmed) {
        if (!confirmed || !isModified()) return 0;
        int changed = 0;
        for (GroupFolderData folder : deleted) {
            store.delete(folder);
            changed++;
        }
        for (Object[] rename : renamed) {
            if (deleted.contains(rename[0])) continue;
            store.rename(((GroupFolderData) rename[0]).getFolderCode(), (String) rename[1]);
            changed++;
        }
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i) instanceof String) {
                folders.set(i, new GroupFolderData(store.add((String) folders.get(i)), userCode, (String) folders.get(i), type, 2));
                changed++;
            }
        }
        deleted.clear();
        renamed.clear();
        if (listener != null) listener.refreshScreen(RefreshScreenInterface.RefreshType.UPDATEPREFFOLDERS, null);
        return changed;
    }
}
