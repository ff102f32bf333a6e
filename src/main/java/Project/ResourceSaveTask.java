package Project;

import Project.data.ProjectQuery;

import com.uvc.ui.BackgroundTask;
import com.uvc.ui.DialogUtils;
import com.uvc.utils.LocaleUtils;

import javax.swing.JComponent;

/**
 * Saves a Resource off the UI thread. Afterwards, on the Swing side, it either shows an error or
 * applies the change and closes the dialog.
 */
class ResourceSaveTask implements BackgroundTask {

    final ResourceDialog dialog;
    final Resource resourceInfo;
    final JComponent glassPane;

    private boolean succeeded;
    StringBuilder errorMessage;

    ResourceSaveTask(ResourceDialog dialog, Resource resource, JComponent glassPane) {
        this.dialog = dialog;
        this.resourceInfo = resource;
        this.glassPane = glassPane;
        this.succeeded = false;
        this.errorMessage = new StringBuilder(
                LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Add/Update_Failed"));
    }

    @Override
    public void run() {
        // 0 adds a new resource, 1 updates an existing one
        int operation = (this.resourceInfo.code == 0) ? 0 : 1;
        if (ProjectQuery.saveResource(this.dialog.globalPool, operation,
                this.resourceInfo, false)) {
            this.succeeded = true;
        }
    }

    public void runSwingUpdate() {
        this.glassPane.setVisible(false);

        // On failure the dialog stays open with its values, so the user can try again.
        if (!this.succeeded) {
            DialogUtils.showMessage(this.dialog,
                    this.errorMessage.toString(),
                    LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Error"), 0, true);
            return;
        }

        this.dialog.mainPanel.applyResourceChange(this.resourceInfo,
                this.dialog.resourceInfo.code == 0, true);
        this.dialog.setAccepted(true);
        this.dialog.closeDialog();
    }
}
