// Stand-in for the host folder module's dialog that names a new folder or renames one; OK stores it and
// refreshes the listener with UPDATEPREFFOLDERS.
package folders;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import com.uvc.core.AbstractApplication;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.GroupFolderData;
import com.uvc.ui.StandardDialog;
import com.uvc.ui.dialog.ButtonPanel;
import com.uvc.utils.LocaleUtils;

public class FolderDialog extends StandardDialog {
    private static final String BUNDLE = "Resources/MainPackage/LocaleInfo";
    private final GroupFolderData folder;
    private final List ownFolders;
    private final RefreshScreenInterface listener;
    private final FolderStore store;
    private final JTextField name = new JTextField(25);

    public FolderDialog(Frame owner, boolean modal, GroupFolderData folder, boolean shared, int userCode, GroupFolderData.RecordType type,
                        Object parent, List ownFolders, boolean allowShare, int flags, RefreshScreenInterface listener, AbstractApplication application) {
        super(owner, modal);
        setTitle(LocaleUtils.getString(BUNDLE, folder == null ? "New_Folder" : "Folder_Properties"));
        this.folder = folder;
        this.ownFolders = ownFolders;
        this.listener = listener;
        this.store = new FolderStore(application, userCode, type);
        name.setText(folder == null ? "" : folder.toString());
        JPanel form = new JPanel(new BorderLayout(5, 5));
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        form.add(new JLabel(LocaleUtils.getString(BUNDLE, "Name")), BorderLayout.WEST);
        form.add(name, BorderLayout.CENTER);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(new ButtonPanel(this, false), BorderLayout.SOUTH);
        pack();
    }

    /** Stays open on an empty name or a name another of the user's folders has. */
    public boolean okPressed() {
        String text = name.getText().trim();
        if (text.length() == 0) return false;
        for (Object other : ownFolders) if (other != folder && !other.equals(folder) && text.equalsIgnoreCase(other.toString())) return false;
        if (folder == null) store.add(text);
        else store.rename(folder.getFolderCode(), text);
        setAccepted(true);
        closeDialog();
        if (listener != null) listener.refreshScreen(RefreshScreenInterface.RefreshType.UPDATEPREFFOLDERS, null);
        return true;
    }
}
