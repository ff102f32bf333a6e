package Project;

import com.uvc.data.GroupFolderData;
import com.uvc.services.WindowInterface;
import com.uvc.utils.LocaleUtils;

import db.tasks.TaskDatabase;
import shared.item.ModuleItem;

import java.awt.Cursor;

import javax.swing.undo.AbstractUndoableEdit;

/** This edit implements the move operation.
 */
class MoveItemsEdit extends AbstractUndoableEdit implements com.uvc.ui.BackgroundTask {

    /**
     * Constructs a new move Undoable edit.
     */
    MoveItemsEdit(MainPanel mainPanel, ModuleItem items[], int folderCode, boolean undoable) {
        super();
        this.mainPanel = mainPanel;
        this.items = items;
        targetFolderCode = folderCode;
        this.undoable = undoable;

        // Set in the constructor, so an undo, which builds a new edit, also shows the wait cursor.
        // runSwingUpdate resets it.
        mainPanel.setCursor(
                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // CHeck for cyclic inclusion of links:
        for (int i = 0; i < items.length; i++) {
            if (!(items[i] instanceof ProjectTask)) {
                continue;
            }
            com.dlsc.djt.a.a_2 linkI = (com.dlsc.djt.a.a_2) ((ProjectTask) items[i]).attachment;
            if (linkI == null) {
                continue;
            }
            for (int j = i + 1; j < items.length; j++) {
                if (!(items[j] instanceof ProjectTask)) {
                    continue;
                }
                com.dlsc.djt.a.a_2 link = (com.dlsc.djt.a.a_2) ((ProjectTask) items[j]).attachment;
                if (link == null) {
                    continue;
                }
                if (linkI.b((com.dlsc.djt.b.k_2) link)) {
                    items[j] = null;
                } else if (link.b((com.dlsc.djt.b.k_2) linkI)) {
                    items[i] = null;
                    break;
                }
            }
        }
    }

    /** Sets all moved items to the target folder. */
    @Override
    public void run() {
        // The first eligible item fixes the group id and user code. Later items that differ, or
        // that are locked, are skipped. Items already in targetFolderCode are skipped too.
        ModuleItem firstItem = null;
        for (ModuleItem item : items) {
            if ((item != null) && (item.getFolderId() != targetFolderCode)
                    && (item instanceof ProjectTask)) {
                if (firstItem == null) {
                    firstItem = item;
                    // CHeck if our items are still from the same folder
                } else if ((firstItem.getFolderId() != item.getFolderId())
                        || (firstItem.getUserCode() != item.getUserCode())
                        || item.isLocked()) {
                    continue;
                }
                // Records the source folder for undo, e.g. tasks moved from folder 7 to 12 give
                // sourceFolderCode 7, and undo moves them back to 7. Every stored item shares the first
                // item's folder.
                sourceFolderCode = item.getFolderId();
                if (TaskDatabase.updateTask(mainPanel.globalPool, 2, item.getId(), item.getUserCode(),
                        ((ProjectTask) item).parentCode, targetFolderCode, null, null, item.getTitle(), true)) {
                    changed = true;
                    moved.add(item);
                }
            }
        }
    }

    /** Send a message to other participating clients and store last
        UndoableEdit if the move was a success, adds the project folder to the
        dataModel. */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void runSwingUpdate() {
        mainPanel.setCursor(null);
        if (changed) {
            // Moves built by undo pass false, so undoing does not push a new edit.
            if (undoable) {
                mainPanel.application.getUndoManager().addEdit(this);
            }
            if (items.length > 1) {
                String param = mainPanel.joinUserCodes(items);
                mainPanel.sendTaskMessage(15, 0, 0,
                        targetFolderCode, sourceFolderCode, false, param);
            } else {
                // getFolderId() still returns the source folder here, because it is only
                // reassigned in the loop below.
                mainPanel.sendTaskMessage(15, items[0].getId(),
                        items[0].getUserCode(), targetFolderCode, items[0].getFolderId(), false, items[0].getText());
            }
            // Create clone for the parent folder.
            for (ModuleItem item : items) {
                if (moved.contains(item) && (item.getFolderId() != targetFolderCode) &&
                        (item instanceof ProjectTask)) {
                    // The model receives a copy placed in targetFolderCode. The item itself is then set
                    // to targetFolderCode, so undo's run sees it outside sourceFolderCode and moves it back.
                    ProjectTask task = new ProjectTask((ProjectTask) item);
                    task.folderId = targetFolderCode;
                    mainPanel.applyTaskChange(task, false, false);
                    item.folderId = targetFolderCode;
                    WindowInterface window = mainPanel.findOpenTaskWindow(task);
                    if (window != null) {
                        window.doClose(false);
                    }
                }
            }
            mainPanel.refreshTabs();
        }
    }

    /** Undo the move operation.
     */
    @Override
    public void undo() {
        super.undo();
        // Moves the items that run stored back to sourceFolderCode, and the new constructor repeats the
        // pair check on that array.
        mainPanel.application.getThreadPool().invokeInBackground(new MoveItemsEdit(
                mainPanel, (ModuleItem[]) moved.toArray(new ModuleItem[0]), sourceFolderCode, false));
    }

    /**
     * Returns a shortened display name for the undo/redo menu item texts.
     * If there are more than 50 characters, only the first 50 are shown
     * followed by "...".
     *
     * @return String the display name to be used for menu items representing
     * this undoable action
     */
    @Override
    public String getPresentationName() {
        String name = "";
        // The folder is looked up with the current user's code, not the items' user code.
        GroupFolderData folder = mainPanel.findFolder(mainPanel.currentUser.getUserCode(), targetFolderCode);
        if (folder != null) {
            name = "\"" + folder.toString() + "\"";
        }
        name = LocaleUtils.getString("Resources/LocaleInfo", "Move_to") + " " + name;
        if (name.length() > 50) {
            name = name.substring(0, 50) + "...";
        }
        return name;
    }

    // Private instance data
    private ModuleItem items[];
    private int targetFolderCode;
    private boolean undoable;
    private boolean changed = false;
    private int sourceFolderCode = 0;
    private final java.util.ArrayList moved = new java.util.ArrayList(); // items stored by run
    final MainPanel mainPanel;
}
