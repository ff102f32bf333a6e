// Stand-in for the host's split pane whose divider position is kept in the preferences under a key.
package widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Properties;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import com.uvc.ui.NotesEditor;
import common.attachments.AttachmentPanel;

public class PersistentSplitPane extends JPanel {
    private final JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

    public PersistentSplitPane() {
        super(new BorderLayout());
        split.setResizeWeight(0.8);
        add(split, BorderLayout.CENTER);
    }

    /** Puts the editor above the attachments and restores the divider stored under key; moving it stores it again. */
    public void restoreLayout(Properties properties, String key, NotesEditor editor, AttachmentPanel attachments) {
        split.setTopComponent(editor);
        Component bottom = attachments == null ? null : attachments.getPanel();
        split.setBottomComponent(bottom);
        String stored = properties == null ? null : properties.getProperty(key);
        if (stored != null) {
            try {
                split.setDividerLocation(Integer.parseInt(stored));
            } catch (NumberFormatException e) {
            }
        }
        if (properties != null) split.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,
                e -> properties.setProperty(key, String.valueOf(split.getDividerLocation())));
        revalidate();
    }

    public void dispose() {
        split.removeAll();
    }
}
