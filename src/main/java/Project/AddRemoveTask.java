package Project;

import Project.data.ProjectQuery;

/** The AddRemoveTask class manages the add or remove operation of task relations.
    <p>Warning: Do not do any file IO operations, database access or other time consuming
    operations in the runSwingUpdate method! It will slow down all screen updates and
    usability of the client.*/
class AddRemoveTask implements com.uvc.ui.BackgroundTask {

    /**
     * Creates a new add remove task.
     */
    AddRemoveTask(MainPanel mainPanel, int action, TaskRelation relation,
            int folderCode) {
        this.mainPanel = mainPanel;
        this.mode = action;
        this.relation = relation;
        this.folderCode = folderCode;
        changed = false;
    }

    /** Stores or removes the relation. */
    @Override
    public void run() {
        // Mode 2 deletes the link. Every other mode is passed through to ProjectQuery.saveRelation.
        if (mode != 2) {
            changed = ProjectQuery.saveRelation(mainPanel.globalPool, mode, relation);
        } else {
            changed = ProjectQuery.deleteRelation(mainPanel.globalPool, relation);
        }
    }

    /** Send a message to other participating clients if the change
     was a success */
    @Override
    public void runSwingUpdate() {
        if (changed) {
            // The local relation list is mirrored only for mode 0 (added) and mode 2 (removed).
            // Other modes change only the database before the notification.
            if (mode == 0) {
                mainPanel.relationList.add(relation);
            } else if (mode == 2) {
                mainPanel.relationList.remove(relation);
            }
            // The folder code is sent as both folder arguments.
            mainPanel.sendTaskMessage(15,
                    relation.taskId,
                    relation.userCode,
                    folderCode,
                    folderCode, false, null);
        }
    }

    // Private instance data
    final MainPanel mainPanel;
    final int mode;
    final TaskRelation relation;
    final int folderCode;
    boolean changed;
}
