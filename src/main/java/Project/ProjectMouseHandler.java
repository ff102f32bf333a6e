/*
 * Handles mouse input on the chart: a press finds the item under the point, makes a TaskBar found
 * there the view's selectedBar or else records the link there as selectedLink, then asks mainPanel
 * for the context menu. A double click opens the task window of the bar under the point.
 */
package Project;

import com.dlsc.djt.a.b;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ProjectMouseHandler extends MouseAdapter {

  final ProjectTimeLinePanel view;

  ProjectMouseHandler(ProjectTimeLinePanel view) {
    this.view = view;
  }

  public void mousePressed(MouseEvent me) {
    // Presses belonging to a double click return early, so the selection made by the first press
    // stays and mouseClicked opens the task.
    if (me.getClickCount() == 2) {
      return;
    }
    Point p = me.getPoint();
    view.hoveredItem = view.getChart().a(p.x, p.y);
    if (view.hoveredItem != null) {
      if (view.hoveredItem.a() instanceof TaskBar) {
        view.getChart().d();
        view.selectedBar = null;
        view.b().k();
        view.selectedBar = (TaskBar) view.hoveredItem.a();
        // Without button 1 in the modifiers the item is selected explicitly; with button 1,
        // selectedBar is cleared again when hoveredItem.k() is true.
        if ((me.getModifiers() & MouseEvent.BUTTON1_MASK) == 0) {
          view.hoveredItem.select();
        } else if (view.hoveredItem.k()) {
          view.selectedBar = null;
        }
        view.mainPanel.updateToolbarState();
      }
    } else {
      // Nothing under the point; remember the link found there, if any
      com.dlsc.djt.a.z hs = view.getChart().linkAt(p.x, p.y);
      // Only null or a ColorCodedBar is stored, so a press on empty space clears selectedLink
      // while another kind of link leaves it unchanged.
      if (hs == null || hs instanceof ColorCodedBar) {
        view.selectedLink = (ColorCodedBar) hs;
      }
    }
    view.mainPanel.showTaskContextMenu(me);
  }

  public void mouseReleased(MouseEvent me) {
    view.mainPanel.showTaskContextMenu(me);
  }

  public void mouseClicked(MouseEvent me) {
    if (me.getClickCount() == 2) {
      Point p = me.getPoint();
      b hi = view.getChart().a(p.x, p.y);
      if (hi != null && hi.a() instanceof TaskBar) {
        TaskBar tb = (TaskBar) hi.a();
        view.mainPanel.openTaskWindow(tb.task, 5,
            view.getUserCode(), view.getFolderCode(), 0, null);
      }
    }
  }
}
