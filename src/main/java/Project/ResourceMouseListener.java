/*
 * Handles mouse input on a ResourceTimeLine's chart: a single press records the ScheduleSlot under
 * the pointer as the view's selectedEntry and asks MainPanel for the context menu. A double click
 * opens the first task of that slot.
 */
package Project;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ResourceMouseListener extends MouseAdapter
{
  final ResourceTimeLine view;

  ResourceMouseListener(ResourceTimeLine pane)
  {
    this.view = pane;
  }

  public void mousePressed(MouseEvent e)
  {
    // Double-click presses leave the selection unchanged; mouseClicked handles that case.
    if (e.getClickCount() == 2) return;

    Point p = e.getPoint();
    this.view.selectedEntry = ((ScheduleSlot)this.view.getChart().a(p.x, p.y));
    this.view.mainPanel.showResourceContextMenu(e);
  }

  public void mouseReleased(MouseEvent e) {
    this.view.mainPanel.showResourceContextMenu(e);
  }

  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2) {
      Point p = e.getPoint();
      ScheduleSlot seg = (ScheduleSlot)this.view.getChart().a(p.x, p.y);
      if (seg == null) return;

      this.view.mainPanel.openTaskWindow(seg.items[0], 5, this.view.getUserCode(), this.view.getFolderCode(), 0, null);
    }
  }
}
