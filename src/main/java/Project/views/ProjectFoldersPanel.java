/*
 * Supplies a preference page for project folders. initializeComponents puts an empty header at the
 * top and, in the centre, either a folder editor tied to the current user's ID or a text notice,
 * depending on a subscription check. When the editor exists, doOk asks it to save and isModified
 * asks it for pending changes; with only the notice, both have nothing to do.
 */
package Project.views;

import com.uvc.core.AbstractApplication;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.GroupFolderData;
import com.uvc.ui.ContentPanel;
import com.uvc.ui.icons.IconLoader;
import com.uvc.module.AbstractPreferencePanel;
import com.uvc.module.PluggablePanelInterface;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import folders.ProjectFoldersEditor;

import locale.LocaleResources;

public class ProjectFoldersPanel extends AbstractPreferencePanel {
   private final RefreshScreenInterface refreshScreen;
   private final AbstractApplication application;
   private JPanel headerPanel;
   private ProjectFoldersEditor folderTree;
   private final ResourceBundle resources = LocaleResources.getBundle("Resources/Project/LocaleInfo");
   private boolean modified = false;

   public ProjectFoldersPanel(RefreshScreenInterface refreshScreen, AbstractApplication application) {
      this.refreshScreen = refreshScreen;
      this.application = application;
   }

   /**
    * Switches this panel to BorderLayout, which initializeComponents relies on when it adds its
    * centre component under the "Center" key.
    */
   private void buildHeader() {
      this.headerPanel = new ContentPanel();
      this.setLayout(new BorderLayout());
      this.add(this.headerPanel, "North");
   }

   protected void initializeComponents() {
      this.buildHeader();
      // Project folders are only offered to Gold subscribers
      if (this.application.getUserPreferenceData().isSubscribedUser("GOLD1", false, null, null)) {
         this.folderTree = new ProjectFoldersEditor(this.application.getGlobalPool().getUserIDCode(), GroupFolderData.RecordType.PROJECT, this.refreshScreen, this.application);
         this.add(this.folderTree, "Center");
         // Hands the host dialog to the editor; parentDialog is also read below for orientation,
         // so it must be set before this method runs.
         this.folderTree.setParentDialog(this.parentDialog);
      } else {
         JLabel notice = new JLabel();
         notice.setText("      " + this.resources.getString("*Project_sheets_are_only_available_to_UVC_Gold_subscribers."));
         this.add(notice, "Center");
      }

      this.applyComponentOrientation(this.parentDialog.getComponentOrientation());
      this.validate();
   }

   /**
    * Always returns true, so this panel never blocks closing the dialog; the editor's save result
    * goes into saveWaitObj, and nothing is saved before initialization or when only the notice is
    * shown.
    */
   public boolean doOk(boolean confirmed) {
      if (!this.bInitialized) {
         return true;
      } else {
         if (this.folderTree != null) {
            this.saveWaitObj = this.folderTree.save(confirmed);
         }

         return true;
      }
   }

   public boolean isModified() {
      // False before initialization and for non-subscribers, since then no editor exists to ask.
      return this.bInitialized && this.folderTree != null ? this.folderTree.isModified() : false;
   }

   public String getTitle() {
      return this.resources.getString("Project\\Project_Folders");
   }

   public boolean isModified(int type) {
      return type == 1 ? this.modified : false;
   }

   public ImageIcon getIcon(PluggablePanelInterface.IconType type) {
      // Only the LARGE size has an icon; every other size returns null.
      return type == PluggablePanelInterface.IconType.LARGE ? IconLoader.getIcon("SpecialViewProjectIcon") : null;
   }
}
