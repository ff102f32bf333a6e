/*
 * Task tree shown beside the timeline; it saves and restores which task nodes are expanded and
 * forwards keys and popup clicks to the view. getExpandedPaths writes the ids of expanded TaskBar
 * nodes as a comma list, and expandNodes reads such a list back, finding each id by a depth-first
 * search over the root nodes. Delete and Enter keys are passed to the view, and a popup press or
 * release at or below the last rows shows the task popup with no bar.
 */
package Project;

import com.dlsc.djt.b.k_2;
import com.dlsc.djt.b.p_2;
import com.uvc.helpers.KeyUtils;
import com.uvc.helpers.graphics.ImageUtils;
import com.uvc.ui.icons.IconLoader;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.NumberUtils;
import com.uvc.utils.StringUtils;

import com.dlsc.djt.b.f;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.UIManager;

/** Tree of the project tasks shown beside the timeline */
public final class ProjectTree extends f
  implements KeyListener, MouseListener {

  private final ProjectTimeLinePanel view;

  public ProjectTree(ProjectTimeLinePanel stp) {
    super();
    this.view = stp;
    a(new p_2(LocaleUtils.getString("Resources/Project/LocaleInfo", "Options"), this));
    addKeyListener(this);
    addMouseListener(this);
  }

  ProjectTimeLinePanel getView() {
    return view;
  }

  /**
   * Depth-first search that checks children before the node itself and returns the first TaskBar
   * whose task id equals code, or null.
   */
  private k_2 findNode(k_2 parent, int code) {
    k_2[] children = parent.getChildren();
    if (children != null && children.length > 0) {
      for (k_2 kid : children) {
        k_2 res = findNode(kid, code);
        if (res != null) {
          return res;
        }
      }
    }
    if (parent instanceof TaskBar
      && ((TaskBar) parent).task.getId() == code) {
      return parent;
    }
    return null;
  }

  /** Expands the nodes whose task codes are listed, comma separated, in the given string */
  void expandNodes(String codeList) {
    k_2[] list = super.d();
    if (codeList == null || list == null) {
      return;
    }
    // Example: "-1,12,40" gives codes -1, 12 and 40; each is searched under the root nodes in
    // turn, stopping at the first root that holds it. An entry that is not a number parses to 0.
    String[] hintList = StringUtils.split(codeList, ',');
    for (String path : hintList) {
      int code = NumberUtils.parseInt(path, 0);
      for (k_2 ni : list) {
        k_2 node = findNode(ni, code);
        if (node != null) {
          expandNode(node);
          break;
        }
      }
    }
  }

  /**
   * Recurses up while the parent fails h(), so the outermost such ancestor is handled first and d
   * is applied to node last.
   */
  private void expandNode(k_2 node) {
    k_2 parent = node.a();
    if (parent != null && !parent.h()) {
      expandNode(parent);
    }
    d(node);
  }

  /**
   * Only TaskBar nodes for which h() holds are written, and recursion descends only into those, so
   * children under any other node are never listed.
   */
  private void appendExpandedPath(StringBuilder sb, k_2[] nis) {
    if (nis == null) {
      return;
    }
    for (k_2 ni : nis) {
      if (ni.h() && ni instanceof TaskBar) {
        TaskBar kid = (TaskBar) ni;
        sb.append(',').append(kid.task.getId());
        appendExpandedPath(sb, ni.getChildren());
      }
    }
  }

  String getExpandedPaths() {
    // Seeding with "-1" lets each id be added with a leading comma, giving e.g. "-1,12,40".
    StringBuilder sb = new StringBuilder("-1");
    appendExpandedPath(sb, super.d());
    return sb.toString();
  }

  @Override
  public void updateUI() {
    super.updateUI();
    // Since this call is made from the constructor, view is initially null.
    if (view != null) {
      view.refresh();
    }
  }

  /**
   * Delete keys (as KeyUtils decides) delete the selected tasks; Enter edits the selection.
   */
  public void keyPressed(KeyEvent ke) {
    if (KeyUtils.isDeleteKey(ke.getKeyCode())) {
      view.deleteSelectedTasks();
    } else if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
      view.editSelected();
    }
  }

  public void keyReleased(KeyEvent ke) {
  }

  public void keyTyped(KeyEvent ke) {
  }

  public void mouseClicked(MouseEvent me) {
  }

  public void mouseEntered(MouseEvent me) {
  }

  public void mouseExited(MouseEvent me) {
  }

  public void mousePressed(MouseEvent me) {
    if (me.isPopupTrigger()) {
      // The row under the pointer is derived from the y position and the e, j, i and f values; the
      // bar-less popup appears only when that row is g() - 1 or later.
      int index = (me.getY() + e() - j()) / i() + f() + 1;
      if (index >= g() - 1) {
        view.getMainPanel().showTaskPopup(me, (TaskBar) null);
      }
    }
  }

  public void mouseReleased(MouseEvent me) {
    if (me.isPopupTrigger()) {
      int index = (me.getY() + e() - j()) / i() + f() + 1;
      if (index >= g() - 1) {
        view.getMainPanel().showTaskPopup(me, (TaskBar) null);
      }
    }
  }

  /**
   * Builds an image of a label with the project icon and the node name at its preferred size,
   * tinted half-way with the table selection colour; a null node yields null.
   */
  protected BufferedImage createNodeImage(k_2 ni) {
    if (ni == null) {
      return null;
    }
    JLabel jl = new JLabel();
    jl.setIcon(IconLoader.getIcon("Project/New.LARGE"));
    jl.setText(ni.getName());
    jl.setSize(jl.getPreferredSize());
    final Color color = UIManager.getColor("Table.selectionBackground");
    return ImageUtils.createTintedImage(jl, color, 0.5f);
  }
}
