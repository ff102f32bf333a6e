/*
 * Mouse listener that passes presses and releases to showTaskPopup with the view's selected bar,
 * and on a double click with a bar selected opens that bar's task window for the view's user and
 * folder.
 */
package Project;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ProjectDoubleClickHandler extends MouseAdapter {

  final ProjectTimeLinePanel view;

  ProjectDoubleClickHandler(ProjectTimeLinePanel view) {
    this.view = view;
  }

  public void mousePressed(MouseEvent me) {
    view.mainPanel.showTaskPopup(me, view.selectedBar);
  }

  public void mouseReleased(MouseEvent me) {
    view.mainPanel.showTaskPopup(me, view.selectedBar);
  }

  public void mouseClicked(MouseEvent me) {
    if (me.getClickCount() == 2 && view.selectedBar != null) {
      view.mainPanel.openTaskWindow(view.selectedBar.task, 5,
          view.getUserCode(), view.getFolderCode(), 0, null);
    }
  }
}
