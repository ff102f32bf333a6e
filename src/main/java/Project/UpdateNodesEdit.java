/*
 * Undoable edit that saves one field on several items, or creates a task when the first item's id
 * is 0. run does the storage work on the background side and sets done; runSwingUpdate then
 * updates open task windows and the panel model, sends a change message and refreshes the screen,
 * and only after a successful update does it add the edit to the undo manager. undo starts a new
 * edit of the same kind with the saved old values, so each undo is one more background save.
 */
package Project;

import shared.item.ModuleItem;

import com.uvc.core.RefreshScreenInterface;
import com.uvc.ui.BackgroundTask;
import com.uvc.services.WindowInterface;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.NumberUtils;

import java.awt.Cursor;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.undo.AbstractUndoableEdit;

import update.model.UpdateRecord;
import update.model.UpdateRequest;
import update.service.UpdateService;

/** Undoable edit that creates a task or changes one field of the given items. */
class UpdateNodesEdit extends AbstractUndoableEdit implements BackgroundTask {

  final MainPanel panel;
  private String[] values, oldValues;
  private int fieldId;
  private ModuleItem[] nodes;
  /**
   * undoRecorded is set only on the creation path and keeps that edit out of the undo manager;
   * done holds whether the store call succeeded.
   */
  private boolean undoable, undoRecorded = false, done = false;

  UpdateNodesEdit(MainPanel panel, ModuleItem[] nodes, String[] values, int fieldId, boolean undoable) {
    this.panel = panel;
    this.nodes = nodes;
    this.values = values;
    this.fieldId = fieldId;
    this.undoable = undoable;
    // The wait cursor is cleared at the end of runSwingUpdate whether or not the save succeeded.
    panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  public void run() {
    // Creation uses only nodes[0] and values[0].
    if (nodes[0].getId() == 0) {
      ProjectTask curTask = (ProjectTask) nodes[0];
      // A failed space check returns with done still false, so runSwingUpdate only resets the
      // cursor.
      if (!panel.application.getUserPreferenceData().checkAvailableSpace(5 + 10, curTask.ownerCode, true, true)) {
        return;
      }
      Calendar c = Calendar.getInstance();
      // The creation date is today at midnight, with the time fields dropped.
      Calendar c2 = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
          c.get(Calendar.DATE));
      curTask.setCreationDate(c2.getTime());
      UpdateRequest pmUpdateView = new UpdateRequest(panel.application);
      UpdateRecord pmUpdate = pmUpdateView.record;
      pmUpdate.createdBy = panel.globalPool.getUserIDCode();
      pmUpdate.itemType = curTask.type;
      pmUpdate.value = values[0];
      pmUpdate.itemKey = curTask.getText();
      pmUpdate.modifiedBy = panel.globalPool.getUserIDCode();
      pmUpdate.operation = 1;
      undoRecorded = true;
      done = UpdateService.insert(panel.globalPool, pmUpdateView, true,
          panel.currentUser.getUserCode(), true);
      if (done) {
        // On success the task takes the code assigned to the inserted record.
        curTask.taskId = pmUpdate.code;
        curTask.setModifiedDate(Calendar.getInstance().getTime());
      }
    } else {
      done = UpdateService.updateField(panel.globalPool, fieldId, nodes, values, true);
      if (done) {
        // Entries stay null for items that are not tasks, for null values and for field ids other
        // than the four below; the undo edit then skips them because its values are null. Example:
        // fieldId 115, progress 0.25, value "0.5" gives an old value of "0.25".
        oldValues = new String[values.length];
        for (int i = 0; i < oldValues.length; ++i) {
          if (nodes[i] instanceof ProjectTask && values[i] != null) {
            // Update all model level data
            ProjectTask ti = (ProjectTask) nodes[i];
            // Status
            if (fieldId == 111) {
              oldValues[i] = Integer.toString(ti.status);
              ti.status = (short) NumberUtils.parseInt(values[i], 0);
            }
            // Categories
            else if (fieldId == 113) {
              oldValues[i] = ti.categories;
              ti.categories = values[i];
            }
            // Progress
            else if (fieldId == 115) {
              oldValues[i] = Float.toString(ti.progress);
              ti.progress = Float.parseFloat(values[i]);
            }
            // Assigned To
            else if (fieldId == 117) {
              oldValues[i] = Integer.toString(ti.recipientUserCode);
              ti.recipientUserCode = NumberUtils.parseInt(values[i], 0);
            }
          }
        }
      }
    }
  }

  public void runSwingUpdate() {
    if (done) {
      /* Record operation for undo/redo */
      if (undoable && !undoRecorded) {
        panel.application.getUndoManager().addEdit(this);
      }
      /* Make changes also to pop-up windows */
      for (int i = 0; i < nodes.length; ++i) {
        if (nodes[i] instanceof ProjectTask && values[i] != null) {
          ProjectTask ti = (ProjectTask) nodes[i];
          WindowInterface wi = panel.findOpenTaskWindow(ti);
          if (wi != null) {
            TaskDetailPanel pi = (TaskDetailPanel) wi.getDetailPanel();
            pi.applyFieldValue(fieldId, values[i]);
          }
          // For field 110 the task itself is passed with undoRecorded; for other fields a
          // ProjectTask copy is passed with false, false.
          if (fieldId == 110) {
            panel.applyTaskChange(ti, undoRecorded, true);
          } else {
            ProjectTask ti2 = new ProjectTask(ti);
            panel.applyTaskChange(ti2, false, false);
          }
        }
      }
      // For several items the message carries their joined user codes and zero ids; for one it
      // carries that item's id, user code, folder id and text.
      if (nodes.length > 1) {
        String codes = panel.joinUserCodes(nodes);
        panel.sendTaskMessage(15,
            0, 0, 0, 0,
            false, codes);
      } else {
        panel.sendTaskMessage(15,
            nodes[0].getId(), nodes[0].getUserCode(), nodes[0].getFolderId(), 0,
            false, nodes[0].getText());
      }
      panel.refreshTabs();
      // Refresh screen
      panel.refreshScreen(RefreshScreenInterface.RefreshType.NORMAL, null);
    }
    panel.setCursor(null);
  }

  /**
   * The new edit is built with undoable false, so redoing the old values does not add another undo
   * entry.
   */
  public void undo() {
    super.undo();
    panel.application.getThreadPool().invokeInBackground(
        new UpdateNodesEdit(panel, nodes, oldValues, fieldId, false));
  }

  public String getPresentationName() {
    String field, nodeName = (nodes == null || nodes[0] == null) ? "" : '"' + nodes[0].toString() + '"';
    field = LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Update") + ' ' + nodeName;
    // Names longer than 50 characters are cut to the first 50 and end with "...".
    return field.length() > 50 ? field.substring(0, 50) + "..." : field;
  }
}
