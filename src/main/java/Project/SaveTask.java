/*
 * Saves an edited project task in two phases that share state through the showErrors, errorMessage
 * and succeeded fields. run stores the task and then its dependent panels, setting those fields.
 * runSwingUpdate reads them to either report an error or update the form, the parent and the main
 * panel, so it must come after run. Everything else is reached through owner.owner.
 */
package Project;

import com.uvc.data.ModuleItemData;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.ui.BackgroundTask;
import com.uvc.ui.DialogUtils;
import com.uvc.ui.fields.ItemListField;
import com.uvc.ui.model.ListItem;
import persistence.project.ProjectSaver;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.JComponent;

class SaveTask implements BackgroundTask {

    final JComponent progressComponent;
    final int actionType;
    final GlassPaneProgressListener owner;
    /**
     * Cleared only when the attachments panel refuses the first apply, which keeps that failure
     * silent.
     */
    private boolean showErrors;
    /**
     * Null means the generic Add/Update_Failed text is shown on failure.
     */
    private String errorMessage;
    private boolean succeeded;

    SaveTask(GlassPaneProgressListener listener, JComponent component, int type) {
        owner = listener;
        progressComponent = component;
        actionType = type;
        showErrors = true;
        errorMessage = null;
        succeeded = false;
    }

    @Override
    public void run() {
        // apply(false) runs before anything is stored. A false result stops the save with no
        // message.
        if(!owner.owner.attachmentsPanel.apply(false)) {
            showErrors = false;
        } else if(owner.owner.newRecord && !owner.owner.moduleContext.checkAvailableSpace(15, owner.owner.task.owner, true, false)) {
            if(!owner.owner.glob.isDisconnected()) {
                errorMessage = owner.owner.mainBundle.getString("AccountMaintenaceAvailableResourceWarning");
            }
        } else {
            // If ProjectSaver.save returns false, nothing below runs and runSwingUpdate shows the
            // generic failure text.
            owner.owner.task.userIdCode = owner.owner.glob.getUserIDCode();
            // The owner code is read from the current taskItem here, before the taskItem is
            // replaced below.
            if(ProjectSaver.save(owner.owner.glob, owner.owner.itemHelper, owner.owner.newRecord, owner.owner.isFolderless?owner.owner.taskItem.ownerCode:owner.owner.task.owner, false)) {
                // Only a new record gets its creator key and created date. Every successful save
                // gets the current time as its modified date.
                if(owner.owner.newRecord) {
                    owner.owner.itemHelper.recordKey = owner.owner.creatorName;
                    owner.owner.itemHelper.createdDate = owner.owner.task.created;
                }

                owner.owner.itemHelper.modifiedDate = Calendar.getInstance().getTime();

                // -4097 is the complement of 4096, so this clears only bit 4096. For example,
                // flags 4099 become 3. The bit is set again only while the attachments panel has
                // entries.
                owner.owner.task.flags &= -4097;
                if(owner.owner.attachmentsPanel.getCount() > 0) {
                    owner.owner.task.flags |= 4096;
                }

                // runSwingUpdate reads folder code, user code, name and task id from this new
                // taskItem, so it must be replaced before succeeded is set.
                owner.owner.taskItem = new ProjectTask(owner.owner.task);
                Iterator panels = Arrays.asList(owner.owner.pluggablePanels).iterator();

                // Null entries in pluggablePanels are skipped.
                while(panels.hasNext()) {
                    PluggablePanelInterface panel = (PluggablePanelInterface)panels.next();
                    if(panel != null) {
                        panel.doOk(true);
                    }
                }

                // Each panel is given the saved task's id and then stored, in this order.
                owner.owner.attachmentsPanel.load(owner.owner.task.code);
                owner.owner.attachmentsPanel.apply(true);
                owner.owner.relationsPanel.setTaskId(owner.owner.task.code);
                owner.owner.relationsPanel.saveRelations(true);
                owner.owner.resourcePanel.setTaskId(owner.owner.task.code);
                owner.owner.resourcePanel.save(true);
                // Reached only after every step above has run.
                succeeded = true;
            }

        }
    }

    /**
     * Hides the progress component before anything else. On failure it shows an error only when
     * showErrors is set, falling back to Add/Update_Failed. On success it clears the modified
     * state, may close the parent, passes the saved item to saveRunnable and pushes recipient
     * items to the application. Finally it tells mainPanel about the saved taskItem and whether it
     * was new.
     */
    public void runSwingUpdate() {
        progressComponent.setVisible(false);
        if(!succeeded) {
            if(showErrors) {
                if(errorMessage == null) {
                    errorMessage = owner.owner.mainBundle.getString("Add/Update_Failed");
                }

                DialogUtils.showMessage(owner.owner, errorMessage, owner.owner.mainBundle.getString("Error"), 0, true);
            }

        } else {
            // The form now matches the stored record: a later Close asks only about new edits.
            owner.owner.hasUnsavedChanges = false;
            owner.owner.notesEditor.setModified(false);
            // Action type 1 closes the parent after saving. Other types keep it open unless the
            // next check closes it.
            if(actionType == 1) {
                owner.owner.parentInterface.doClose(false);
            }

            // The parent also closes when a new accessor record or relations record now has a
            // positive code.
            if(owner.owner.newAccessorRecord && owner.owner.taskAccessor.code > 0 || owner.owner.newRelationsRecord && owner.owner.taskRelations.code > 0) {
                owner.owner.parentInterface.doClose(false);
            }

            if(owner.owner.saveRunnable != null) {
                // saveRunnable receives a ModuleItemData built from the new taskItem (folder id,
                // user code, title, id and 0) together with the item, then runs.
                owner.owner.saveRunnable.setSavedModuleItemData(new ModuleItemData(owner.owner.taskItem.getFolderId(), owner.owner.taskItem.getUserCode(), owner.owner.taskItem.getTitle(), owner.owner.taskItem.getId(), 0), owner.owner.taskItem);
                owner.owner.saveRunnable.run();
            }

            // Recipient list items are passed on only when the task has a recipients value.
            if(owner.owner.task.recipients != null) {
                ListItem[] items = ((ItemListField)owner.owner.recipientList).getItems();
                owner.owner.application.setItems(items, false, owner.owner.mainPanel);
            }

            owner.owner.mainPanel.applyTaskChange(owner.owner.taskItem, owner.owner.newRecord, true);
        }
    }
}
