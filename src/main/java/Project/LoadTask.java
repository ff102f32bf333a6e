/*
 * Fills a resource timeline in two steps: run stores the selection's tasks in the view, loads
 * resources and assignments into it and drops resources of other sheets; runSwingUpdate then
 * builds one bar per remaining resource and marks the view loaded. runSwingUpdate reads the
 * entries that run filtered, so run must complete first.
 */
package Project;

import com.uvc.ui.BackgroundTask;

import java.util.Iterator;

/** Loads the resources, their assignments and the tasks of a resource timeline */
class LoadTask implements BackgroundTask {

  final ResourceTimeLine view;

  LoadTask(ResourceTimeLine view) {
    this.view = view;
  }

  public void run() {
    view.items = view.mainPanel.getTasksForSelection(view.folderData);
    view.mainPanel.loadResources(view.entries, view.assignments, view.folderData);
    // Only the resources of this sheet and those for all sheets (folder 0) are kept.
    for (Iterator i = view.entries.iterator(); i.hasNext();) {
      int folderCode = ((Resource) i.next()).folderCode;
      if (folderCode != 0 && folderCode != view.folderData.getFolderCode()) i.remove();
    }
  }

  public void runSwingUpdate() {
    view.getResourceTable().q();
    view.o();
    for (Iterator i = view.entries.iterator(); i.hasNext();) {
      view.createBar((Resource) i.next());
    }
    // loading is cleared only after every bar exists, and initialized is set together with it.
    view.loading = false;
    view.initialized = true;
    view.setCursor(null);
    view.mainPanel.updateToolbarState();
  }
}
