package Project;

import db.export.TaskExporter;
import shared.item.ModuleItem;

import java.awt.Frame;

/** Implements the task to load an item and open the category dialog for it.
    */
class OpenItemTask implements com.uvc.ui.BackgroundTask {

    /**Constructs a new OpenItemTask instance.
     */
    OpenItemTask(MainPanel mainPanel, ModuleItem taskClone, Frame owner) {
        this.mainPanel = mainPanel;
        this.item = taskClone;
        this.frame = owner;
        exporter = new TaskExporter(mainPanel.application);
    }

    /** Loads the item data in the background.
        Do not do any swing operations within run!!
        Use runSwingUpdate instead*/
    @Override
    public void run() {
        // Runs in the background; Swing calls belong in runSwingUpdate.
        exporter.load(item.getFolderId(), item.getId(),
                item.getTitle(), item.getFolderId());
    }

    /** Builds the dialog with the updated data.
        Make sure the screen maintains responsive and never
        do heavy file IO or database calls in this method.*/
    @Override
    public void runSwingUpdate() {
        // Opens the dialog on the Swing thread after loading, then resets the wait cursor.
        mainPanel.openCategoryDialog(new ModuleItem[]{item}, frame);
        mainPanel.setCursor(null);
    }

    // Private instance data
    final MainPanel mainPanel;
    final ModuleItem item;
    final Frame frame;
    TaskExporter exporter;
}
