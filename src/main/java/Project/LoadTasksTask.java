/*
 * Loads a folder's tasks and relations, then builds the timeline from them on the Swing thread.
 * run starts relation loading on the thread pool, loads the tasks itself, copies them into its own
 * list and then waits on view.scratch until the relation job signals. runSwingUpdate depends on
 * that state: it filters the copied tasks, creates bars in repeated passes, updates group bars,
 * adds links from view.relations and restores the expanded nodes stored for the user and folder.
 */
package Project;

import com.uvc.core.ApplicationInterface;
import com.uvc.ui.BackgroundTask;
import com.uvc.services.UserPreferenceDataInterface;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.UVCLogger;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.ChangeListener;

class LoadTasksTask implements BackgroundTask {

  /**
   * Separate list holding the same task objects as view.tasks; runSwingUpdate removes filtered
   * tasks from this list only, so view.tasks keeps them.
   */
  ArrayList tasks;
  final ProjectTimeLinePanel view;

  LoadTasksTask(ProjectTimeLinePanel view) {
    this.view = view;
    tasks = new ArrayList();
  }

  public void run() {
    // Cleared before the background job starts, so the awaitReady below waits for this load's
    // markReady and not an earlier one.
    view.scratch.setReady(false);

    // Relations load in the background while the tasks load here
    view.application.getThreadPool().invokeInBackground(() -> {
      view.mainPanel.loadRelations(view.relations, view.folderData);
      view.scratch.markReady();
    });
    view.tasks = view.mainPanel.loadTasksForFolder(view.folderData);

    tasks.addAll(view.tasks);
    // Blocks until the relation job calls markReady, bounded by the 30000 argument, so
    // view.relations is normally filled before runSwingUpdate builds links.
    view.scratch.awaitReady(30000);
  }

  public void runSwingUpdate() {
    view.loaded = true;
    view.setCursor(null);
    view.getTimeLine().q();
    view.o();

    // Clear old bars and drop tasks whose data is not available
    for (Iterator i = tasks.iterator(); i.hasNext();) {
      ProjectTask pti = (ProjectTask) i.next();
      // The attachment holds a task's bar; clearing it marks every task as still needing a bar in
      // the passes below.
      pti.attachment = null;
      if (!view.mainPanel.isDataFound(ApplicationInterface.ModuleType.PROJECT, pti)) {
        i.remove();
      }
    }

    // Create bars for the tasks loaded above
    final int MAX_ITERATION_COUNT = 50;
    int progressCount = 0;
    boolean resetParents = false;
    // Example: five tasks, pass 0 creates bars for three, pass 1 retries the other two; if a pass
    // creates none, resetParents is set and later passes give createBar 0 as parent.
    for (int nTimes = 0; nTimes < MAX_ITERATION_COUNT; ++nTimes) {
      // Passes repeat until every task has a bar. Once a pass creates no bar,
      // index 0 is used instead of the task's own index.
      boolean notFinished = false;
      progressCount = 0;
      for (Iterator i = tasks.iterator(); i.hasNext();) {
        ProjectTask pti = (ProjectTask) i.next();
        if (pti.attachment == null) {
          notFinished = true;
          // At pass 45 (50 - 5) the warning is logged and that pass stops at its first task
          // without a bar; passes 46 to 49 still run.
          if (nTimes == MAX_ITERATION_COUNT - 5) {
            UVCLogger.log(null, "Warning Cyclic Redundancy check detected. Resetting parent code...", false);
            break;
          }
          view.createBar(pti, (resetParents) ? 0 : pti.parentCode, false);
          if (pti.attachment != null) {
            ++progressCount;
          }
        }
      }
      if (!notFinished) {
        break;
      }
      // progressCount is reset for each pass, so it only counts bars created in the current pass.
      if (notFinished && progressCount == 0) {
        resetParents = true;
      }
    }

    // Update the bars of group tasks
    for (Iterator hii = tasks.iterator(); hii.hasNext();) {
      ProjectTask pti = (ProjectTask) hii.next();
      if (pti.type == 6) {
        ((TaskBar) pti.attachment).updateBars((ChangeListener) null);
      }
    }

    // Then links
    for (Iterator i = view.relations.iterator(); i.hasNext();) {
      TaskRelation ti = (TaskRelation) i.next();
      view.createLink(ti);
    }

    // Restore the nodes expanded for this user and folder
    String tag = "ProjectExpandedNodes-" + view.getUserCode() + '-' + view.getFolderCode();
    String paths = view.preferences.getUserProperties(UserPreferenceDataInterface.StoreType.LOCALSTORE).getString(null, tag);
    try {
      view.getTimeLine().expandNodes(paths);
      view.getTimeLine().a(true);
    } catch (Throwable t) {
      UVCLogger.log(t, null, true);
    }
    view.updating = false;
    view.mainPanel.updateToolbarState();
    // With more than 10 tasks and no GOLD1 subscription, the check is repeated with true, a
    // localized message and the active frame.
    if (!view.application.getUserPreferenceData().isSubscribedUser("GOLD1", false, null, null) && tasks.size() > 10) {
      view.application.getUserPreferenceData().isSubscribedUser("GOLD1", true,
          LocaleUtils.getString("Resources/Project/LocaleInfo",
              "Only_10_project_tasks_are_allowed_in_the_Basic_Edition"),
          view.application.getDesktopExtensions().getActiveFrame());
    }
  }
}
