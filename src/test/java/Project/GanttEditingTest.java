/*
 * Drives the project module's Gantt sheet with synthetic mouse events and cell editors, then
 * checks the stored TASKS row after each step. start seeds a fresh database and opens the module.
 * dragBar and editCell post their events on the event thread. stored reads back start and due as
 * day offsets from today, plus priority and percent, so each assertion compares a four-number
 * string. The steps within a test depend on one another: each expected string builds on the dates
 * left by the drag or edit before it.
 */
package Project;

import static Project.ModuleFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.database.ResultSetInterface;
import com.uvc.utils.LocaleUtils;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;

/** Gantt editing: bars moved and resized with the mouse, the priority, %, date and days cells, expand all, the context menus. */
class GanttEditingTest {
    /**
     * JUnit gives each test an empty folder, so every test starts from a database holding only the
     * rows seeded here.
     */
    @TempDir
    File dataFolder;

    /** Group "Group" with subtask "Child", then task "Bar" from day 1 to day 6 (five days). */
    ModuleFixture start() {
        // The pool writes and closes before the ModuleFixture is constructed, so the seeded rows
        // exist before the module reads them.
        GlobalPool pool = new GlobalPool(dataFolder, "admin");
        String insert = "INSERT INTO TASKS (TASK_TYPE, PARENT_ID, OWNER_CODE, SUBJECT, START_DATE, DUE_DATE, DURATION) VALUES (?, ?, ?, ?, ?, ?, 5)";
        // Type 6 is a group, as insertTask in the fixture notes. The returned id becomes Child's
        // parent, while Bar gets parent 0 and stays a top row. All three run from day(1) to day(6)
        // with DURATION 5.
        int group = pool.insert(insert, 6, 0, pool.getUserIDCode(), "Group", day(1), day(6));
        pool.insert(insert, 5, group, pool.getUserIDCode(), "Child", day(1), day(6));
        pool.insert(insert, 5, 0, pool.getUserIDCode(), "Bar", day(1), day(6));
        pool.close();
        ModuleFixture module = new ModuleFixture(dataFolder);
        // titles blocks until the default sheet has loaded its tasks, so rows can be looked up
        // right away.
        module.titles();
        return module;
    }

    /** "start due priority percent" of the stored task. */
    static String stored(ModuleFixture module, String title) {
        // Dates become day offsets through dayOf, and the percent is rounded. Bar as seeded reads
        // "1 6 1 0": the priority the insert never sets reads back as 1.
        ResultSetInterface row = module.pool().query("SELECT START_DATE, DUE_DATE, PRIORITY, PERCENT_COMPLETE FROM TASKS WHERE SUBJECT = ?", title);
        row.moveNext();
        return dayOf(row.getDate(0)) + " " + dayOf(row.getDate(1)) + " " + row.getLong(2) + " " + Math.round(row.getFloat(3));
    }

    /** Drags on the chart from a point of the task's bar (0 left end, 1 middle, 2 right end) by this many days. */
    static void dragBar(ModuleFixture module, String title, int where, int days) {
        run(() -> {
            ProjectTimeLinePanel sheet = ((ProjectTab) module.tabs().getSelectedComponent()).getProjectSheet();
            com.dlsc.djt.a.f chart = sheet.getChart();
            chart.getPreferredSize(); // lays the bars out
            Rectangle bar = module.row(title).getBar().getBounds();
            // x is 2 px inside the left end for where 0, the centre for 1 and 2 px inside the
            // right end for 2. For example, a bar at x 100 and 84 wide gives 102, 142 and 182. y
            // is the bar's vertical middle.
            int x = bar.x + 2 + where * (bar.width - 4) / 2, y = bar.y + bar.height / 2;
            // One day's width in pixels is the difference of sheet.a().a() between day 1 and day
            // 0. The drag distance is days times this, so -1 pulls back by one day.
            int width = sheet.a().a(day(1).getTime()) - sheet.a().a(day(0).getTime());
            // dispatchEvent hands each event straight to the chart, so press, drag and release are
            // all handled before run returns.
            mouse(chart, MouseEvent.MOUSE_PRESSED, x, y, false);
            mouse(chart, MouseEvent.MOUSE_DRAGGED, x + days * width, y, false);
            mouse(chart, MouseEvent.MOUSE_RELEASED, x + days * width, y, false);
        });
        // settle gives the work started by the release, and the Swing updates it posts, time to
        // run out before the next step.
        module.settle();
    }

    /** Clicks the cell of the task's row in this column (1 Date, 2 Days, 3 Priority, 4 %) and enters the text. */
    static void editCell(ModuleFixture module, String title, int column, String text) {
        // Settling first lets an edit or save left by a previous call finish before the row is
        // selected again.
        module.settle();
        module.select(title);
        run(() -> {
            com.dlsc.djt.b.f tree = ((ProjectTab) module.tabs().getSelectedComponent()).getProjectSheet().getTimeLine();
            String[] widths = tree.a().split(",");
            int x = 5;
            // The split values are summed as pixel widths up to the wanted column, and the 5 keeps
            // x inside it. For example, "260,90,40" with column 2 gives 5 + 260 + 90 = 355.
            for (int i = 0; i < column; i++) x += Integer.parseInt(widths[i]);
            // The menu checks below use the same y form with a row number in place of e(); the +5
            // keeps the point inside the row rather than on its edge.
            int y = tree.j() + module.row(title).e() * tree.i() + 5;
            // Press, release and click in turn open the cell's editor, which is then found among
            // the tree's child components.
            mouse(tree, MouseEvent.MOUSE_PRESSED, x, y, false);
            mouse(tree, MouseEvent.MOUSE_RELEASED, x, y, false);
            mouse(tree, MouseEvent.MOUSE_CLICKED, x, y, false);
            // A combo box takes the text as its selected item. A text field gets the text and then
            // fires its action as Enter would, which is what commits the value.
            for (Component editor : tree.getComponents()) {
                if (editor instanceof JComboBox) {
                    ((JComboBox<?>) editor).setSelectedItem(text);
                } else if (editor instanceof JTextField) {
                    ((JTextField) editor).setText(text);
                    ((JTextField) editor).postActionEvent();
                }
            }
        });
    }

    @Test
    void barsMovedAndResizedAndCellsEditedAreSavedAndTheMenusOpen() {
        // Each expected string follows from the one before. Moving Bar by 2 days turns 1 6 into 3
        // 8, and pulling its right end back by one day then leaves 3 7.
        try (ModuleFixture module = start()) {
            // Move mode applies to the first drag only; DiagramResizeAction then switches the
            // chart, so the drag on the right end changes only the due date.
            module.send("DiagramMoveAction");
            dragBar(module, "Bar", 1, 2);
            waitFor(() -> stored(module, "Bar").equals("3 8 1 0"));
            module.send("DiagramResizeAction");
            dragBar(module, "Bar", 2, -1);
            waitFor(() -> stored(module, "Bar").equals("3 7 1 0"));

            // Column 3 takes the combo; choosing High stores 2 where the default read 1.
            editCell(module, "Bar", 3, "High");
            waitFor(() -> stored(module, "Bar").equals("3 7 2 0"));
            editCell(module, "Bar", 4, "40");
            waitFor(() -> stored(module, "Bar").equals("3 7 2 40"));
            editCell(module, "Bar", 4, "xyz"); // not a number: nothing is stored, the cell keeps its value
            module.settle();
            assertEquals("3 7 2 40", stored(module, "Bar"));
            // The row's own value for the localized % column also stays 40, so the rejected text
            // left both the database and the row unchanged.
            assertEquals(40, onEdt(() -> ((Number) module.row("Bar").a(LocaleUtils.getString("Resources/Project/LocaleInfo", "%"))).intValue()));
            // Two days from the start at day 3 puts the due date at day 5, so editing Days moves
            // only the end.
            editCell(module, "Bar", 2, "2");
            waitFor(() -> stored(module, "Bar").equals("3 5 2 40"));
            // A start of day 4, formatted with LocaleUtils date format 2, moves the whole task:
            // with its two-day span the due date becomes day 6.
            editCell(module, "Bar", 1, LocaleUtils.getDateFormat(2).format(day(4)));
            waitFor(() -> stored(module, "Bar").equals("4 6 2 40"));
            // The stored row and the drawn bar update separately, so the bar's start is awaited on
            // its own.
            waitFor(() -> dayOf(onEdt(() -> module.row("Bar").getBar().getStart().getTime())) == 4);

            com.dlsc.djt.b.f tree = module.sheet().getTimeLine();
            run(() -> {
                if (module.row("Group").h()) mouse(tree, MouseEvent.MOUSE_PRESSED, 35, tree.j() + 5, false); // the group's expand toggle
            });
            // The collapsed state is asserted first so that ExpandAllAction is seen to change it
            // back.
            assertFalse(onEdt(() -> module.row("Group").h()));
            module.send("ExpandAllAction");
            assertTrue(onEdt(() -> module.row("Group").h()));

            // With Group expanded, index 2 is Bar, after Group and Child. The right-click there
            // must open the main panel's task menu with Open enabled.
            JPopupMenu taskMenu = popup(tree, 30, tree.j() + 2 * tree.i() + 5);
            assertEquals(module.mainPanel.getTaskPopupMenu(), taskMenu);
            assertTrue(taskMenu.getComponent(3).isEnabled()); // Open
            module.send("DiagramSelectAction");
            com.dlsc.djt.a.f chart = module.sheet().getChart();
            Rectangle bar = onEdt(() -> module.row("Bar").getBar().getBounds());
            // The bar's bounds are read again on the event thread because the edits above moved
            // it.
            JPopupMenu diagramMenu = popup(chart, bar.x + bar.width / 2, bar.y + bar.height / 2);
            assertTrue(diagramMenu.getComponent(5).isEnabled()); // Open
            run(() -> ((JMenuItem) diagramMenu.getComponent(2)).doClick()); // Resize
            assertEquals(4, onEdt(() -> chart.b()));
        }
    }

    @Test
    void resizingTheLeftEndMovesOnlyTheStartAndAGroupBarStaysPut() {
        // A left-end resize by one day moves the start from 1 to 2 and keeps the due date at 6. A
        // move drag on the group's bar is expected to store nothing, for Group or for Child.
        try (ModuleFixture module = start()) {
            module.send("DiagramResizeAction");
            dragBar(module, "Bar", 0, 1);
            waitFor(() -> stored(module, "Bar").equals("2 6 1 0"));
            module.send("DiagramMoveAction");
            dragBar(module, "Group", 1, 2);
            // dragBar has already settled, so the unchanged values are checked at once without
            // waitFor.
            assertEquals("1 6 1 0", stored(module, "Group"));
            assertEquals("1 6 1 0", stored(module, "Child"));
        }
    }

    @Test
    void menusOpenedWithoutATaskOrOnTheFirstRowDisableWhatNeedsOne() {
        try (ModuleFixture module = start()) {
            com.dlsc.djt.b.f tree = module.sheet().getTimeLine();
            // Six rows' height down lies below the seeded rows, so the task menu opens with no
            // task: New Task stays enabled and Open does not.
            JPopupMenu belowTheRows = popup(tree, 30, tree.j() + 6 * tree.i());
            assertEquals(module.mainPanel.getTaskPopupMenu(), belowTheRows);
            assertTrue(belowTheRows.getComponent(0).isEnabled()); // New Task
            assertFalse(belowTheRows.getComponent(3).isEnabled()); // Open
            // On the first row, Group, Open is enabled while Indent is disabled.
            JPopupMenu firstRow = popup(tree, 60, tree.j() + 5);
            assertTrue(firstRow.getComponent(3).isEnabled());
            assertFalse(firstRow.getComponent(9).isEnabled()); // Indent

            com.dlsc.djt.a.f chart = module.sheet().getChart();
            // Five pixels above the chart's bottom edge lies away from the seeded bars, so the
            // chart menu opens with Move mode enabled and Open disabled.
            JPopupMenu emptyChart = popup(chart, 5, chart.getHeight() - 5);
            assertTrue(emptyChart.getComponent(1).isEnabled()); // Move mode
            assertFalse(emptyChart.getComponent(5).isEnabled()); // Open
        }
    }
}
