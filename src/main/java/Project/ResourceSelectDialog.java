/*
 * Wraps each candidate entry in a SelectionNode, shows the nodes in a single-selection list under
 * a localized title, and on confirmation passes the chosen node to the callback dialog before the
 * standard OK handling runs. Double-clicks and the OK button share okPressed, so both need a
 * selection.
 */
package Project;

import com.uvc.core.AbstractApplication;
import com.uvc.ui.StandardDialog;
import com.uvc.ui.dialog.ButtonPanel;
import com.uvc.ui.selection.SelectionNode;
import locale.LocaleResources;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lists the contacts and users a resource can be linked to. OK or a double-click hands the
 * picked entry to the resource dialog's applySelection.
 */
class ResourceSelectDialog extends StandardDialog {

    ResourceSelectDialog(ResourceDialog parent, boolean modal, Object[] entries,
            ResourceDialog callback, AbstractApplication application) {
        // The dialog's owner is the frame that contains parent.
        super(JOptionPane.getFrameForComponent(parent), modal);
        this.callback = callback;
        SelectionNode[] nodes = new SelectionNode[entries.length];
        for (int i = 0; i < entries.length; i++) {
            nodes[i] = new SelectionNode(entries[i]);
        }
        list = new JList<>(nodes);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Twelve rows show at once; longer lists scroll inside the JScrollPane added below.
        list.setVisibleRowCount(12);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only the second click of a double-click confirms; a single click just selects.
                if (e.getClickCount() == 2) {
                    okPressed();
                }
            }
        });
        setTitle(LocaleResources.getBundle("Resources/Project/LocaleInfo").getString("Select"));
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(new ButtonPanel(this, false), BorderLayout.SOUTH);
    }

    /** Nothing picked keeps the dialog open. */
    @Override
    public boolean okPressed() {
        if (list.getSelectedValue() == null) {
            return false;
        }
        // The callback receives the SelectionNode, not the raw entry from the constructor's array.
        callback.applySelection(list.getSelectedValue());
        return super.okPressed();
    }

    private final ResourceDialog callback;
    private final JList<SelectionNode> list;
}
