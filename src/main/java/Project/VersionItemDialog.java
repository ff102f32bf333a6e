package Project;

import com.uvc.data.GroupFolderData;
import com.uvc.ui.WindowUtils;
import com.uvc.ui.dialog.Banner;
import com.uvc.ui.dialog.PanelDialog;

import java.awt.Frame;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

/**
 * Dialog Box that edits the resources of tasks.
 *
 */
class VersionItemDialog extends PanelDialog {

    /** Constructs the Dialog.
     */
    VersionItemDialog(final MainPanel myprojectPanel,
            Frame owner, boolean modal, JPanel panel, String title,
            String help, Banner banner,
            ResourcePanel resourceC, ProjectTask task) {
        super(owner, modal, panel, title, help, banner);
        mainPanel = myprojectPanel;
        resourcePanel = resourceC;
        this.task = task;
    }

    /**
     * Sets the task data on the resource panel and positions the dialog.
     */
    @Override
    public void initDialog() {
        super.initDialog();
        GroupFolderData folder = mainPanel.findFolder(task.getUserCode(), task.getFolderId());
        resourcePanel.setTask(task.getId(), folder);
        // A synthetic COMPONENT_SHOWN lets the panel run its on-show handling. It must follow
        // setTask so that handling sees the new task.
        resourcePanel.dispatchEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_SHOWN));
        WindowUtils.position(this, true, true);
    }

    /** Saves the changes and closes the dialog. */
    @Override
    public boolean okPressed() {
        // With nothing saved, the dialog closes unaccepted (so Close always closes). A
        // successful save marks the last operation as not undoable.
        if (resourcePanel.save(true)) {
            mainPanel.application.getUndoManager().setLastOperationNotUndoableEdit();
            mainPanel.applyTaskChange(task, false, true);
            setAccepted(true);
        } else {
            setAccepted(false);
        }
        closeDialog();
        return true;
    }

    final MainPanel mainPanel;
    final ResourcePanel resourcePanel;
    final ProjectTask task;
}
