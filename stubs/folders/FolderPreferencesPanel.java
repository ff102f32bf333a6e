// Stand-in for the host folder module's preference page of a module's folders (the folder editor of the logged-in user).
package folders;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import com.uvc.core.AbstractApplication;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.GroupFolderData;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.ui.icons.IconLoader;
import com.uvc.utils.LocaleUtils;

public class FolderPreferencesPanel extends JPanel implements PluggablePanelInterface {
    private final AbstractApplication application;
    private final RefreshScreenInterface listener;
    private ProjectFoldersEditor editor;

    public FolderPreferencesPanel(int module, AbstractApplication application, RefreshScreenInterface listener) {
        super(new BorderLayout());
        this.application = application;
        this.listener = listener;
    }

    public void initialize(Window parent, Object owner) {
        if (editor != null) return;
        editor = new ProjectFoldersEditor(application.getGlobalPool().getUserIDCode(), GroupFolderData.RecordType.PROJECT, listener, application);
        editor.setParentDialog(parent);
        add(editor, BorderLayout.CENTER);
    }

    public Component getPanel() {
        return this;
    }

    public boolean doOk(boolean confirmed) {
        if (editor != null) editor.save(confirmed);
        return true;
    }

    public String getTitle() {
        return LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Folders");
    }

    public ImageIcon getIcon(IconType type) {
        return IconLoader.getIcon("Folders");
    }
}
