/*
 * Stacks a folder's project sheet and resource sheet in a card layout under the names "0" and "1";
 * showSheet flips the card, records the choice and prepares the sheet now visible.
 */
package Project;

import java.awt.CardLayout;

import javax.swing.JPanel;

/** Tab page of one folder: its project sheet and its resource sheet, one shown at a time */
final class ProjectTab extends JPanel {

  private final ProjectTimeLinePanel projectSheet;
  private final ResourceTimeLine resourceSheet;
  private final CardLayout cards = new CardLayout();
  private int selectedSheet = 0;

  ProjectTab(ProjectTimeLinePanel projectSheet, ResourceTimeLine resourceSheet) {
    this.projectSheet = projectSheet;
    this.resourceSheet = resourceSheet;
    setLayout(cards);
    add(projectSheet, "0");
    add(resourceSheet, "1");
  }

  ProjectTimeLinePanel getProjectSheet() {
    return projectSheet;
  }

  ResourceTimeLine getResourceSheet() {
    return resourceSheet;
  }

  /** The sheet last shown: 0 is the Gantt sheet, anything else the resource sheet. */
  int getSelectedSheet() {
    return selectedSheet;
  }

  void showSheet(int sheet) {
    selectedSheet = sheet;
    // Any nonzero sheet shows card "1": showSheet(2) displays the resource sheet, yet
    // getSelectedSheet then returns 2.
    cards.show(this, (sheet == 0) ? "0" : "1");
    if (sheet == 0) {
      projectSheet.activateTable();
    } else {
      // The resource sheet refreshes on every switch to it.
      resourceSheet.refresh();
    }
  }
}
