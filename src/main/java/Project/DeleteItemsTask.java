/*
 * Carries out a DeleteItemsEdit in two steps. run does the database work on a background thread,
 * and runSwingUpdate then applies the result to the screen model. The edit's mode picks the path:
 * delete its tasks, restore them, or delete its resource. run records success in the edit's shared
 * changed flag and leaves ownTaskDeleted and message for runSwingUpdate, which only resets the
 * cursor when changed is false. Only a successful delete is registered with the undo manager, and
 * DeleteItemsEdit.undo restores the same items through MODE_CHANGE.
 */
package Project;

import Project.data.ProjectQuery;

import com.uvc.services.WindowInterface;

import db.tasks.TaskDatabase;

/** This swing thread task does the file IO operations associated with the
    delete event.*/
class DeleteItemsTask implements com.uvc.ui.BackgroundTask {

    /** Constructs a new ThreadTask with a link to
        the DeleteItemsEdit instance that will get updated.*/
    DeleteItemsTask(DeleteItemsEdit edit, int mode) {
        this.edit = edit;
        this.mode = mode;
        // Stays empty unless several items are deleted or a restore runs; a multi-item delete
        // later reuses it as the recent-list text.
        message = "";
        ownTaskDeleted = false;
    }

    /** Calls the database and has it to execute the change operations.*/
    @Override
    public void run() {
        if (mode == DeleteItemsEdit.MODE_DELETE) {
            // An edit built for a resource has null items, so a delete on it ends here with
            // changed still false.
            if (edit.items == null) {
                return;
            }
            for (ProjectTask item : edit.items) {
                if ((item != null) && TaskDatabase.deleteTask(edit.mainPanel.globalPool,
                        item.getId(), item.parentCode, item.getUserCode(),
                        item.recipientUserCode, true)) {
                    edit.changed = true;
                    // Reassigned on each successful delete, so after the loop it reflects the last
                    // task deleted: true when that task's user code equals the pool's user id
                    // code.
                    ownTaskDeleted = item.getUserCode() == edit.mainPanel.globalPool.getUserIDCode();
                    if (ownTaskDeleted) {
                        edit.mainPanel.userPreferences.removeRecent(5,
                                item.getId());
                    }
                }
            }
            if (edit.changed) {
                // Several items go out as one message of joined user codes, with zero for the id,
                // user and both folders. A single item sends its own id, user code, folder id
                // twice and subject.
                if (edit.items.length > 1) {
                    message = edit.mainPanel.joinUserCodes(edit.items);
                    edit.mainPanel.sendTaskMessage(15, 0, 0,
                            0, 0, true, message);
                } else {
                    edit.mainPanel.sendTaskMessage(15, edit.items[0].getId(),
                            edit.items[0].getUserCode(), edit.items[0].getFolderId(), edit.items[0].getFolderId(),
                            true, edit.items[0].subject);
                }
            }
        } else if (mode == DeleteItemsEdit.MODE_CHANGE) {
            for (ProjectTask item : edit.items) {
                if ((item != null) && TaskDatabase.restoreTask(edit.mainPanel.globalPool, item.getId(),
                        item.parentCode, item.getUserCode(), item.getTitle(), true)) {
                    edit.changed = true;
                }
            }
            message = edit.mainPanel.joinUserCodes(edit.items);
            // Sent even when no restore succeeded.
            edit.mainPanel.sendTaskMessage(15, 0, 0, 0, 0, true, message);
        } else if (mode == DeleteItemsEdit.MODE_RESOURCE) {
            // Uses only edit.resource; items are not read in this mode.
            if (ProjectQuery.deleteResource(edit.mainPanel.globalPool, edit.resource)) {
                edit.changed = true;
            }
        }
    }

    /** Updates the dataModel to reflect the deleted, restored or removed
     items.
     */
    public void runSwingUpdate() {
        if (edit.changed) {
            if (mode == DeleteItemsEdit.MODE_CHANGE) {
                for (ProjectTask item : edit.items) {
                    if (item != null) {
                        edit.mainPanel.applyTaskChange(item, true, false);
                        // The subtasks restored with it are not cached: the sheets read them again.
                        edit.mainPanel.clearUserCaches(item.recipientUserCode);
                    }
                }
                // Reloads from the caches cleared above.
                edit.mainPanel.refreshScreen(com.uvc.core.RefreshScreenInterface.RefreshType.REFRESHCACHE, null);
                edit.mainPanel.refreshTabs();
            } else if ((mode == DeleteItemsEdit.MODE_DELETE) &&
                    (edit.items != null)) {
                for (ProjectTask item : edit.items) {
                    if (item != null) {
                        edit.mainPanel.removeTask(item, false);
                        // Its subtasks were deleted with it but are still cached.
                        edit.mainPanel.clearUserCaches(item.recipientUserCode);
                        // A window still showing a deleted task is closed.
                        WindowInterface window = edit.mainPanel.findOpenTaskWindow(item);
                        if (window != null) {
                            window.doClose(false);
                        }
                    }
                }
                // The recent list is updated only when the last deleted task belonged to the
                // pool's user. A multi-item delete uses the joined codes as its label, and a
                // single one uses the task title.
                if (ownTaskDeleted) {
                    if (edit.items.length > 1) {
                        edit.mainPanel.userPreferences.updateRecent(5,
                                message, false, true);
                    } else {
                        edit.mainPanel.userPreferences.updateRecent(5,
                                edit.items[0].getTitle(), false, true);
                    }
                }
                // Only deletes reach the undo manager; a restore is itself the undo and is not
                // added again.
                edit.mainPanel.application.getUndoManager().addEdit(edit);
                edit.mainPanel.refreshTabs();
            } else if (mode == DeleteItemsEdit.MODE_RESOURCE) {
                edit.mainPanel.removeResource(edit.resource, false);
            }
        }
        // Runs in every case, clearing the wait cursor set by DeleteItemsEdit.execute.
        edit.mainPanel.setCursor(null);
    }
    DeleteItemsEdit edit;
    int mode;
    boolean ownTaskDeleted;
    String message;
}
