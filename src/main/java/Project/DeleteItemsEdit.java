package Project;

import com.uvc.ui.ExecutableEdit;
import com.uvc.utils.LocaleUtils;

import java.awt.Cursor;

import javax.swing.undo.AbstractUndoableEdit;

/** This edit implements the delete operation.*/
class DeleteItemsEdit extends AbstractUndoableEdit implements ExecutableEdit {

    /**
     * Constructs a new DeleteItems Edit.
     */
    DeleteItemsEdit(MainPanel mainPanel, ProjectTask items[]) {
        super();
        this.mainPanel = mainPanel;
        this.items = items;
    }

    /**
     * Constructs a new DeleteItems Edit.
     */
    DeleteItemsEdit(MainPanel mainPanel, Resource resource) {
        // Leaves items null, so only MODE_RESOURCE applies, and the presentation name shows no
        // item.
        super();
        this.mainPanel = mainPanel;
        items = null;
        this.resource = resource;
    }

    /** Starts a doIt swing thread task in background.
        @param mode One of MODE_DELETE, MODE_RESOURCE or MODE_CHANGE. */
    @Override
    public void execute(int mode, int sync) {
        // Runs only for sync 0 or UNDO_FLAG; other sync values do nothing.
        if ((sync == 0) || (sync == UNDO_FLAG)) {
            mainPanel.setCursor(
                    Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The wait cursor set above is reset in DeleteItemsTask.runSwingUpdate.
            mainPanel.application.getThreadPool().invokeInBackground(new DeleteItemsTask(this, mode));
        }
    }

    /** Undo the delete operation. */
    @Override
    public void undo() {
        // Restores through a fresh edit over the same items, so its changed flag starts false. A
        // restore never adds itself to the undo manager.
        super.undo();
        (new DeleteItemsEdit(mainPanel, items)).execute(
                DeleteItemsEdit.MODE_CHANGE, UNDO_FLAG);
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
        if (items != null && items[0] != null) {
            name = "\"" + items[0].toString() + "\"";
        }
        name = LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Delete") + " " + name;
        // e.g. a 70-character name becomes its first 50 characters plus "...", 53 in all.
        if (name.length() > 50) {
            name = name.substring(0, 50) + "...";
        }
        return name;
    }

    final MainPanel mainPanel;
    final ProjectTask[] items;
    Resource resource;
    boolean changed = false; //true if database was updated successfully
    //Parameter for the doIt task.
    final static int MODE_DELETE = 1;
    final static int MODE_RESOURCE = 2;
    final static int MODE_CHANGE = 3;
    /**
     * Kept apart from the mode values 1 to 3.
     */
    final static int UNDO_FLAG = 100;
}
