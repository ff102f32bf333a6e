/*
 * Loads a task's data and fills a TaskDetailPanel in two steps that share state through the
 * panel's fields. run reads the record and attachments, sets the new-record and folderless flags,
 * and builds the recipient rows and owner.users. runSwingUpdate then adds tabs and pluggable
 * panels, hands rows and users to the recipient list and owner combo, fills fields and disables
 * editing as the flags require, so run has to complete first.
 */
package Project;

import widgets.PersistentSplitPane;

import com.uvc.data.UserInfoData;
import com.uvc.ui.ArrayComboBoxModel;
import com.uvc.ui.WideComboBox;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.services.MessengerModuleInterface;
import com.uvc.services.UserPreferenceDataInterface;
import com.uvc.swingext.SwingPluggableExtensions;
import com.uvc.utils.LocaleUtils;

import java.awt.Dimension;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;

class RelationsLoader implements com.uvc.ui.BackgroundTask {
   /**
    * Recipient rows in add order: placeholders for unknown assigned users, the first task owner,
    * then every static user; run fills it and runSwingUpdate hands it to the recipient list.
    */
   private final ArrayList rows;
   final TaskDetailPanel owner;

   RelationsLoader(TaskDetailPanel owner) {
      this.owner = owner;
      this.rows = new ArrayList();
   }

   @Override
   public void run() {
      UserInfoData[] staticUsers = this.owner.application.getMessengerModule().getUserInfoData(MessengerModuleInterface.UserInfoType.UVCLISTSTATIC);
      // Id 0 skips record loading; together with a null taskItem this leads to newRecord.
      if(this.owner.taskItem != null && this.owner.taskItem.getId() != 0) {
         this.owner.itemHelper.loadRecord(this.owner.taskItem.getId(), this.owner.taskItem.getId(), this.owner.taskItem.getFolderId(), this.owner.taskItem.getId());
         this.owner.task.folderCode = this.owner.taskItem.folderId;
         this.owner.itemHelper.loadRecord(this.owner.taskItem.getId(), this.owner.taskItem.getId(), this.owner.taskItem.getFolderId(), this.owner.taskItem.getId());
         this.owner.attachmentsPanel.loadAttachments(this.owner.task.code, this.owner.task.owner, 0, false);
         // Flags are replaced as a whole, not masked: an item with flags 0x12 has low four bits 2,
         // so with markReadOnOpen set and status low bits 1 it ends up as 1 and its 0x10 bit is
         // gone.
         if((this.owner.taskItem.flags & 15) == 2 && this.owner.moduleContext.markReadOnOpen && (this.owner.task.status & 7) == 1) {
            this.owner.taskItem.flags = 1;
         }

         // isFolderless is only set here, never cleared; it later adds an N/A owner entry and
         // disables most fields in runSwingUpdate.
         if(this.owner.task.owner != this.owner.taskItem.ownerCode) {
            this.owner.isFolderless = true;
         }
      }

      // A zero code on task, taskAccessor or taskRelations sets the matching flag. newRecord,
      // newAccessorRecord and newRelationsRecord are never cleared here.
      if(this.owner.taskItem == null || this.owner.task.code == 0) {
         this.owner.newRecord = true;
      }

      if(this.owner.task.code == 0 || this.owner.taskAccessor.code == 0) {
         this.owner.newAccessorRecord = true;
      }

      if(this.owner.task.code == 0 || this.owner.taskRelations.code == 0) {
         this.owner.newRelationsRecord = true;
      }

      // assigned users missing from the static user list get a placeholder row
      Iterator assignedCodes = this.owner.itemHelper.assignedUserCodes.iterator();
      // The current user's own code is skipped, so that user never gets a placeholder; any other
      // code absent from staticUsers gets one row.
      while(assignedCodes.hasNext()) {
         int userCode = ((Integer)assignedCodes.next()).intValue();
         if(userCode == this.owner.glob.getUserIDCode()) {
            continue;
         }

         boolean known = false;
         for(int index = 0; index < staticUsers.length; ++index) {
            if(staticUsers[index].getUserCode() == userCode) {
               known = true;
               break;
            }
         }

         if(!known) {
            // The placeholder carries only the assigned code and a localized label; its other
            // fields are zero or null.
            UserInfoData placeholder = new UserInfoData(0, userCode, this.owner.localeBundle.getString("<Assigned_User>"), null, null, null, 0, null, 0, 0);
            this.rows.add(new com.uvc.gui.items.CheckableItem(placeholder.toString(), placeholder));
         }
      }

      // Only the first taskOwners entry is added, built through the UserInfoData constructor that
      // takes another UserInfoData.
      if(this.owner.taskOwners != null && this.owner.taskOwners.size() > 0) {
         UserInfoData firstOwner = new UserInfoData((UserInfoData)this.owner.taskOwners.get(0));
         this.rows.add(new com.uvc.gui.items.CheckableItem(firstOwner.toString(), firstOwner, firstOwner.getIcon()));
      }

      for(int index = 0; index < staticUsers.length; ++index) {
         UserInfoData user = staticUsers[index];
         this.rows.add(new com.uvc.gui.items.CheckableItem(user.toString(), user, user.getIcon()));
      }

      // A row is selected when, for an existing record, its user code equals the item's user code,
      // or when its code is in assignedUserCodes; the newRecord check comes first so taskItem,
      // which is null for some new records, is not read.
      Iterator items = this.rows.iterator();
      while(items.hasNext()) {
         com.uvc.gui.items.CheckableItem item = (com.uvc.gui.items.CheckableItem)items.next();
         boolean selected = false;
         if(!this.owner.newRecord && ((UserInfoData)item.getValue()).getUserCode() == this.owner.taskItem.getUserCode()) {
            selected = true;
         } else {
            Iterator codes = this.owner.itemHelper.assignedUserCodes.iterator();
            while(codes.hasNext()) {
               int assignedCode = ((Integer)codes.next()).intValue();
               if(((UserInfoData)item.getValue()).getUserCode() == assignedCode) {
                  selected = true;
                  break;
               }
            }
         }

         if(selected) {
            item.setSelected(true);
         }
      }

      // Builds the owner combo entries; ownerListed notes whether the task's own owner code is
      // among them.
      boolean ownerListed = false;
      ArrayList owners = new ArrayList();
      Iterator ownerIterator = this.owner.taskOwners.iterator();

      while(ownerIterator.hasNext()) {
         UserInfoData user = (UserInfoData)ownerIterator.next();
         // For a new record, an owner with no folders from getFoldersForUser is left out of the
         // list.
         if(this.owner.newRecord && this.owner.getFoldersForUser(user).isEmpty()) {
            continue;
         }

         UserInfoData copy = (UserInfoData)user.clone();
         copy.setName(copy.getFullName());
         owners.add(copy);
         if(user.getUserCode() == this.owner.task.owner) {
            ownerListed = true;
         }
      }

      // An existing folderless task whose owner was not listed still gets an entry with its owner
      // code and N/A texts, so the combo can show that owner.
      if(!this.owner.newRecord && this.owner.isFolderless && !ownerListed) {
         owners.add(new UserInfoData(0, this.owner.task.owner, this.owner.mainBundle.getString("N/A"), this.owner.mainBundle.getString("N/A"), this.owner.mainBundle.getString("N/A"), null, 0, this.owner.mainBundle.getString("N/A"), 0, 0));
      }

      this.owner.users = new UserInfoData[owners.size()];
      owners.toArray(this.owner.users);
   }

   public void runSwingUpdate() {
      if(this.owner.taskItem != null && this.owner.taskItem.isLocked()) {
         this.owner.attachmentsPanel.setEditable(false, false);
      }

      this.owner.setUpComponents();
      // Existing records lock the owner combo and the create-under-parent check and keep the
      // loaded status in previousStatus; a new record with shareMode 0 only loses the check.
      if(!this.owner.newRecord) {
         this.owner.creatorName = this.owner.itemHelper.recordKey;
         this.owner.ownerCombo.setEnabled(false);
         this.owner.createUnderParentCheck.setEnabled(false);
         this.owner.previousStatus = this.owner.task.status;
      } else if(this.owner.task.shareMode == 0) {
         this.owner.createUnderParentCheck.setEnabled(false);
      }

      ((com.uvc.ui.fields.ItemListField)this.owner.recipientList).setItems(this.rows);
      SwingPluggableExtensions.install(this.owner.recipientList);
      this.owner.ownerCombo.setModel(new ArrayComboBoxModel(this.owner.users, true));
      this.owner.relationsPanel = new RelationshipsPanel(this.owner.parentFrame, this.owner.mainPanel, this.owner.glob, this.owner.application);
      this.owner.resourcePanel = new ResourcePanel(this.owner.parentFrame, this.owner.mainPanel, this.owner.glob, this.owner.application);
      this.owner.tabbedPane.addTab(this.owner.localeBundle.getString("Relations/Predecessors"), this.owner.relationsPanel);
      this.owner.tabbedPane.addTab(this.owner.localeBundle.getString("Resources"), this.owner.resourcePanel);
      // The alert panel takes the newRelationsRecord flag and taskRelations prepared in run.
      this.owner.panelValidator = new widgets.AlertPanel(this.owner.newRelationsRecord, this.owner.taskRelations, true);
      this.owner.tabbedPane.addTab(this.owner.localeBundle.getString("Alert"), new ImageIcon(this.getClass().getResource("/Icons/alarm.gif")), this.owner.panelValidator);
      this.owner.attachDateListeners();
      PluggablePanelInterface[] panels = this.owner.pluggablePanels;
      int count = panels.length;

      // Null pluggable panels are skipped; each other one is initialized with the frame and this
      // panel before its tab is added after the Alert tab.
      for(int index = 0; index < count; ++index) {
         PluggablePanelInterface panel = panels[index];
         if(panel != null) {
            panel.initialize(this.owner.parentFrame, this.owner);
            String title = panel.getTitle();
            this.owner.tabbedPane.addTab(title, null, panel.getPanel());
         }
      }

      // populateFields runs after every tab exists; linkedContacts then takes the same
      // initialContacts reference.
      this.owner.populateFields();
      this.owner.linkedContacts = this.owner.initialContacts;
      DateFormat format = LocaleUtils.getDateFormat();
      // A missing created or modified date shows as empty text instead of reaching the formatter.
      this.owner.createdDateField.setText(this.owner.itemHelper.createdDate == null?"":format.format(this.owner.itemHelper.createdDate));
      this.owner.modifiedDateField.setText(this.owner.itemHelper.modifiedDate == null?"":format.format(this.owner.itemHelper.modifiedDate));
      this.owner.createdByField.setText(this.owner.creatorName);
      // When isSubscribedUser returns false for this key, the recipient list stays disabled.
      if(!this.owner.moduleContext.isSubscribedUser("GOLD1", false, null, null)) {
         this.owner.recipientList.setEnabled(false);
      }

      // An existing folderless record disables its editable fields here, on top of the owner combo
      // locked above.
      if(!this.owner.newRecord && this.owner.isFolderless) {
         this.owner.recipientList.setEnabled(false);
         this.owner.subjectField.setEnabled(false);
         this.owner.startDatePicker.setEnabled(false);
         this.owner.dueDatePicker.setEnabled(false);
         this.owner.durationSpinner.setEnabled(false);
         this.owner.priorityCombo.setEnabled(false);
         this.owner.privateCheck.setEnabled(false);
         this.owner.recipientList.setEnabled(false);
         this.owner.folderCombo.setEnabled(false);
         this.owner.contactsLinkButton.setEnabled(false);
      }

      this.owner.updateTypeDependentFields();
      ((WideComboBox)this.owner.ownerCombo).setPopupWidth(250);
      ((WideComboBox)this.owner.folderCombo).setPopupWidth(250);
      this.owner.parentInterface.setupWindowLocation(true, 0);
      this.owner.panelValidator.setDefaults(0, this.owner.moduleContext.defaultAlertTime, this.owner.moduleContext.defaultAlertUnit, 0, this.owner.moduleContext.defaultAlertMode, this.owner.moduleContext.defaultAlertSound, this.owner.moduleContext.defaultAlertRepeat);
      ((PersistentSplitPane)this.owner.notesPanel).restoreLayout(this.owner.moduleContext.getUserProperties(UserPreferenceDataInterface.StoreType.LOCALSTORE), "ProjectFileAttachmentSplitPane", this.owner.notesEditor, this.owner.attachmentsPanel);
      this.owner.notesPanel.setMinimumSize(new Dimension(100, 150));
      this.owner.notesPanel.setPreferredSize(new Dimension(100, 150));
   }
}
