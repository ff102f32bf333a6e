package Project;

import com.uvc.data.ModuleItemData;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.ui.BackgroundTask;
import com.uvc.ui.DialogUtils;
import com.uvc.ui.fields.ItemListField;
import com.uvc.ui.model.ListItem;
import persistence.project.ProjectSaver;

import java.util.Calendar;
import java.util.Iterator;

import javax.swing.JComponent;

/**
 * run() does the save and records the outcome in the fields below; runSwingUpdate() then hides the
 * progress component and either reports the error or applies the saved state.
 */
class SaveTask implements BackgroundTask {

    final JComponent progressComponent;
    final int actionType;
    final GlassPaneProgressListener owner;
    private boolean showErrors;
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
        // A failed apply(false) turns off showErrors, so runSwingUpdate shows no generic failure
        // dialog on top of it.
        if(!owner.owner.currentResourcesPanel.apply(false)) {
            showErrors = false;
        } else if(owner.owner.parentFrame && !owner.owner.criteriaMatcher.checkAvailableSpace(15, owner.owner.currentUser.ownerCode, true, false)) {
            if(!owner.owner.globalPool.isDisconnected()) {
                errorMessage = owner.owner.resourceList.getString("AccountMaintenaceAvailableResourceWarning");
            }
        } else {
            owner.owner.currentUser.userIdCode = owner.owner.globalPool.getUserIDCode();
            int result = 0;
            // The owner code is read from the current tabbedPane here, before the tabbedPane is
            // replaced below.
            if(ProjectSaver.save(owner.owner.globalPool, owner.owner.application, owner.owner.parentFrame, owner.owner.useItemOwner?owner.owner.tabbedPane.ownerCode:owner.owner.currentUser.ownerCode, false)) {
                int saved = 1;
                if(owner.owner.parentFrame) {
                    owner.owner.application.modifiedBy = owner.owner.userSelectorModel;
                    owner.owner.application.previousModifiedDate = owner.owner.application.modifiedDate;
                }

                owner.owner.application.modifiedDate = Calendar.getInstance().getTime();
                if(owner.owner.parentFrame) {
                    owner.owner.application.ownerCode = owner.owner.currentUser.ownerCode;
                }

                // -4097 is the complement of 4096, so this clears only bit 4096. For example,
                // flags 4099 become 3. The bit is set again only while the resources panel has
                // entries.
                owner.owner.currentUser.flags &= -4097;
                if(owner.owner.currentResourcesPanel.getCount() > 0) {
                    owner.owner.currentUser.flags |= 4096;
                }

                // runSwingUpdate reads folder code, user code, name and task id from this new
                // tabbedPane, so it must be replaced before succeeded is set.
                owner.owner.tabbedPane = new ProjectTask(owner.owner.application);
                Iterator panels = owner.owner.searchListener.iterator();

                while(panels.hasNext()) {
                    PluggablePanelInterface panel = (PluggablePanelInterface)panels.next();
                    if(panel != null) {
                        panel.doOk(true);
                    }
                }

                // Each panel is reloaded from currentUser.details and then applied with true, in
                // this order.
                owner.owner.currentResourcesPanel.load(owner.owner.currentUser.details);
                owner.owner.currentResourcesPanel.apply(true);
                owner.owner.cacheLock.load(owner.owner.currentUser.details);
                owner.owner.cacheLock.apply(true);
                owner.owner.selectedUsers.load(owner.owner.currentUser.details);
                owner.owner.selectedUsers.apply(true);
                succeeded = true;
            }

        }
    }

    public void runSwingUpdate() {
        progressComponent.setVisible(false);
        if(!succeeded) {
            if(showErrors) {
                if(errorMessage == null) {
                    errorMessage = owner.owner.resourceList.getString("Add/Update_Failed");
                }

                DialogUtils.showMessage(owner.owner, errorMessage, owner.owner.resourceList.getString("Error"), 0, true);
            }

        } else {
            if(actionType == 1) {
                owner.owner.parentInterface.doClose(false);
            }

            if(owner.owner.selectedFolders && owner.owner.userList.count > 0 || owner.owner.selectedWindows && owner.owner.windowManager.count > 0) {
                owner.owner.parentInterface.doClose(false);
            }

            if(owner.owner.searchField != null) {
                owner.owner.searchField.setSavedModuleItemData(new ModuleItemData(owner.owner.tabbedPane.getFolderCode(), owner.owner.tabbedPane.getUserCode(), owner.owner.tabbedPane.getName(), owner.owner.tabbedPane.getTaskId(), 0), owner.owner.tabbedPane);
                owner.owner.searchField.run();
            }

            if(owner.owner.currentUser.linkedItems != null) {
                ListItem[] items = ((ItemListField)owner.owner.activeUsersKey).getItems();
                owner.owner.application.setItems(items, false, owner.owner.contentPanel);
            }

            owner.owner.userFolders.update(owner.owner.tabbedPane, owner.owner.parentFrame, true);
        }
    }
}
