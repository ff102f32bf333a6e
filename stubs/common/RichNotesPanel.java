// Stand-in for the host's notes-and-attachments panel (a PersistentSplitPane).
package common;

import widgets.PersistentSplitPane;

public class RichNotesPanel extends PersistentSplitPane {
    public RichNotesPanel() {
    }
}
