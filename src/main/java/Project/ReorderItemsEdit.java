package Project;

import com.uvc.services.WindowInterface;

import db.tasks.TaskDatabase;

import javax.swing.undo.AbstractUndoableEdit;

/** The ReorderItemsEdit class updates the order of tasks.
    <p>Warning: Do not do any file IO operations, database access or other time consuming
    operations in the runSwingUpdate method! It will slow down all screen updates and
    usability of the client.*/
class ReorderItemsEdit extends AbstractUndoableEdit implements com.uvc.ui.BackgroundTask {

    /**
     * Constructs a new reorder undoable edit task.
     */
    ReorderItemsEdit(MainPanel mainPanel, ProjectTask items[],
            boolean doIt) {
        super();
        this.mainPanel = mainPanel;
        this.items = items;
        // When false, applyTaskChange is not called. Instead each tab's resource sheet and the
        // task list are updated below.
        applyChanges = doIt;
    }

    /** Updates all items in the database. */
    @Override
    public void run() {
        for (int i = 0; i < items.length; i++) {
            // Update mode 1 stores recordId and index. changed is set once any update succeeds.
            if (TaskDatabase.updateTask(mainPanel.globalPool, 1, items[i].getId(),
                    items[i].getUserCode(), items[i].parentCode, items[i].position,
                    items[i].getStartDate(), items[i].getEndDate(),
                    items[i].getTitle(), true)) {
                changed = true;
            }
        }
    }

    /** Do the update here. */
    @Override
    public void runSwingUpdate() {
        int i, k;

        if (changed) {
            // This edit never adds itself to the undo manager; instead the last operation is
            // marked as not undoable.
            mainPanel.application.getUndoManager().setLastOperationNotUndoableEdit();
            int parentFolder = 0;
            int userCode = 0;
            int taskId;
            WindowInterface window;
            String param;
            // A single item sends its number, folder, user code and label, and only its open
            // window is closed. Several items send their joined user codes with zero number, user code
            // and folder.
            if (items.length == 1) {
                taskId = items[0].taskId;
                parentFolder = items[0].getFolderId();
                userCode = items[0].getUserCode();
                param = items[0].subject;
                window = mainPanel.findOpenTaskWindow(items[0]);
                if (window != null) {
                    window.doClose(false);
                }
                if (applyChanges) {
                    mainPanel.applyTaskChange(items[0], false, false);
                }
            } else {
                param = mainPanel.joinUserCodes(items);
                if (applyChanges) {
                    for (i = 0; i < items.length; i++) {
                        mainPanel.applyTaskChange(items[i], false, false);
                    }
                }
                taskId = 0;
            }

            if (!applyChanges) {
                ResourceTimeLine sheet;
                // Every tab must be a ProjectTab, or the cast fails.
                for (i = 0; i < mainPanel.tabbedPane.getTabCount(); i++) {
                    sheet = ((ProjectTab) mainPanel.tabbedPane.
                            getComponentAt(i)).getResourceSheet();
                    for (k = 0; k < items.length; k++) {
                        // In loaded folders, remove then add moves the item to the end of the task
                        // list without duplicating it.
                        if (mainPanel.loadedFolders.contains(sheet.getFolderData())) {
                            mainPanel.taskList.remove(items[k]);
                            mainPanel.taskList.add(items[k]);
                        }
                        // An item is added only to the sheets whose user code matches its
                        // resourceCode.
                        if (items[k].recipientUserCode == sheet.getUserCode()) {
                            sheet.addItem(1, items[k]);
                        }
                    }
                }
            }
            mainPanel.sendTaskMessage(15, taskId, userCode,
                    parentFolder, parentFolder, false, param);
            mainPanel.refreshTabs();
        }
    }

    // Private instance data
    final MainPanel mainPanel;
    ProjectTask items[];
    private boolean applyChanges;
    private boolean changed = false;
}
