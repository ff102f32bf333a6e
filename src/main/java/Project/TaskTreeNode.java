/*
 * Tree node for a Resource, named by the resource's toString and given its progress through two
 * base-class calls.
 */
package Project;

import com.dlsc.djt.a.c.d;

import java.awt.Font;

public class TaskTreeNode extends d {

  Resource resource;

  public TaskTreeNode(Resource resource) {
    super(resource.toString());
    a(resource.progress);
    this.resource = resource;
    a(new Object[]{this.resource.progress}, false);
  }

  public Font getLabelFont() {
    return null;
  }

  public Font getBoldFont() {
    // The bold font, derived from the tree's font, is returned only when d() is 0; other nodes get
    // null.
    if (d() == 0) {
      return getTree().getFont().deriveFont(Font.BOLD);
    } else {
      return null;
    }
  }

  public long getSortValue() {
    // Uses the first entry of a_3 when that array is non-empty, otherwise a.h().
    return (a_3 != null && a_3.length > 0) ? a_3[0].c() : a.h();
  }

  public String getLabelText() {
    StringBuilder colVals = new StringBuilder();
    Object[] cv = getValues();
    if (cv != null) {
      // Example: values {"A", 3, "B"} give "name:A / B", since the 3 is skipped without its own
      // separator.
      for (int i = 0; i < cv.length; ++i) {
        // Only string values are joined
        if (cv[i] instanceof String) {
          colVals.append(cv[i]);
          if (i < cv.length - 1) {
            colVals.append(" / ");
          }
        }
      }
      return getName() + ':' + colVals.toString();
    } else {
      return null;
    }
  }
}
