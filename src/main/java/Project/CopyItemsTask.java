package Project;

import com.uvc.core.RefreshScreenInterface;

import db.tasks.TaskDatabase;
import shared.item.ModuleItem;

/** The CopyItemsTask class manages the copy operation in different tasks.
    <p>Warning: Do not do any file IO operations, database access or other time consuming
    operations in the runSwingUpdate method! It will slow down all screen updates and
    usability of the client.*/
class CopyItemsTask implements com.uvc.ui.BackgroundTask {

    /** Constructs the instance. */
    CopyItemsTask(MainPanel myPanel, ModuleItem items[], int dayOffset, int userCode,
            int folderCode) {
        mainPanel = myPanel;
        this.items = items;
        targetUserCode = userCode;
        this.dayOffset = dayOffset;
        targetFolderCode = folderCode;
        changed = false;
    }

    /** Copies all items in the database. */
    @Override
    public void run() {
        for (ModuleItem item : items) {
            // Null entries, entries with id 0 and anything other than a ProjectTask are skipped.
            if ((item != null) && (item.getId() != 0)
                && (item instanceof ProjectTask)) {
                // The database call receives a new ProjectTask built from the item, not the item
                // itself.
                ProjectTask newItem = new ProjectTask((ProjectTask) item);
                if (TaskDatabase.copyTask(mainPanel.globalPool,
                        0,
                        newItem, dayOffset, targetUserCode, targetFolderCode, true)) {
                    // Set once any copy succeeds; later failures do not reset it.
                    changed = true;
                }
            }
        }
    }

    /** Send a message to other participating clients and refresh the
     screen if the copy was a success. */
    @Override
    public void runSwingUpdate() {
        // The cursor is reset even when nothing was copied.
        mainPanel.setCursor(null);
        if (changed) {
            mainPanel.application.getUndoManager().setLastOperationNotUndoableEdit();
            // Several items share one message carrying their joined ids. With a single item,
            // changed implies items[0] is non-null.
            if (items.length > 1) {
                String param = mainPanel.joinUserCodes(items);
                mainPanel.sendTaskMessage(15, 0, 0,
                        targetFolderCode, targetFolderCode, false, param);
            } else {
                mainPanel.sendTaskMessage(15, items[0].getId(),
                        items[0].getUserCode(), targetFolderCode, targetFolderCode, false, items[0].getText());
            }
            // The screen cache is refreshed only when targetUserCode is a selected user and matches
            // the current project panel's user code.
            if (mainPanel.isUserSelected(targetUserCode, false) && targetUserCode ==
                    mainPanel.currentProjectPanel.getUserCode()) {
                mainPanel.clearUserCaches(targetUserCode);
                mainPanel.invalidateSearch(false);
                mainPanel.refreshScreen(RefreshScreenInterface.RefreshType.REFRESHCACHE, null);
                mainPanel.refreshTabs();
            }
        }
    }

    // Private instance data
    final MainPanel mainPanel;
    final ModuleItem items[];
    final int targetUserCode;
    final int dayOffset;
    final int targetFolderCode;
    boolean changed;
}
