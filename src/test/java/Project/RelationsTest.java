/*
 * Integration tests that seed tasks and relations through a GlobalPool, start the module with
 * ModuleFixture, drive the chart, the relations dialog and the task editor with synthetic Swing
 * events, and then read the RELATIONS and TASKS tables back. Static helpers turn stored rows into
 * compact "from to type colour" strings and day numbers, so each step can waitFor the database to
 * show the expected text. Component work goes through run or onEdt. Bar geometry is read only
 * after the chart lays out, because every pointer position is derived from bar bounds.
 */
package Project;

import static Project.ModuleFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.uvc.database.ResultSetInterface;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;

/** Relations drawn in the chart, edited in its link menu, in the relations dialog and in the editor's tab. */
class RelationsTest {
    /**
     * Each test gets a fresh folder, so the pool and the module always start from the rows
     * inserted here.
     */
    @TempDir
    File dataFolder;

    /** "First" from day 0 to day 2, "Second" from day 4 to day 6, "Third" from day 1 to day 3; with relations, First and Third lead to Second. */
    ModuleFixture start(boolean withRelations) {
        // The pool is closed before the module is created, so the seeded rows are in the folder
        // when the module opens it.
        GlobalPool pool = new GlobalPool(dataFolder, "admin");
        String insert = "INSERT INTO TASKS (OWNER_CODE, SUBJECT, START_DATE, DUE_DATE, SORT_KEY) VALUES (?, ?, ?, ?, ?)";
        int first = pool.insert(insert, pool.getUserIDCode(), "First", day(0), day(2), 1);
        int second = pool.insert(insert, pool.getUserIDCode(), "Second", day(4), day(6), 2);
        int third = pool.insert(insert, pool.getUserIDCode(), "Third", day(1), day(3), 3);
        if (withRelations) {
            // LINK_TYPE is fixed at 0; the two rows get colours 2 and 3, which lets the dialog
            // removal test tell the seeded relations apart.
            insert = "INSERT INTO RELATIONS (USER_CODE, LINK_TYPE, FROM_TASK_ID, TO_TASK_ID, COLOR_INDEX) VALUES (?, 0, ?, ?, ?)";
            pool.insert(insert, pool.getUserIDCode(), first, second, 2);
            pool.insert(insert, pool.getUserIDCode(), third, second, 3);
        }
        pool.close();
        ModuleFixture module = new ModuleFixture(dataFolder);
        // Selecting "Second" makes it the task that the relation actions and the editor act on.
        module.select("Second");
        return module;
    }

    /** "from to type colour" of each stored relation, by task title, one per line. */
    static String relations(ModuleFixture module) {
        // Rows come back ordered by RELATION_ID, so a relation stored later prints after older
        // ones; a First-to-Second link of type 1 and colour 1 prints as "First Second 1 1".
        ResultSetInterface rows = module.pool().query("SELECT F.SUBJECT, T.SUBJECT, R.LINK_TYPE, R.COLOR_INDEX FROM RELATIONS R"
                + " JOIN TASKS F ON F.TASK_ID = R.FROM_TASK_ID JOIN TASKS T ON T.TASK_ID = R.TO_TASK_ID ORDER BY R.RELATION_ID");
        StringBuilder text = new StringBuilder();
        while (rows.moveNext()) text.append(rows.getString(0)).append(' ').append(rows.getString(1)).append(' ')
                .append(rows.getLong(2)).append(' ').append(rows.getLong(3)).append('\n');
        // trim drops the trailing newline, and with no rows the result is the empty string that
        // the deletion check waits for.
        return text.toString().trim();
    }

    /**
     * Reads the stored start of the task with this title and turns it into the day number used by
     * day(), so a task moved to day 2 yields 2.
     */
    static long startDay(ModuleFixture module, String title) {
        ResultSetInterface row = module.pool().query("SELECT START_DATE FROM TASKS WHERE SUBJECT = ?", title);
        row.moveNext();
        return dayOf(row.getDate(0));
    }

    /**
     * Counts the links that the bar holds in memory, treating a null list as none, so this checks
     * the chart rather than the database.
     */
    static int links(ModuleFixture module, String title) {
        java.util.Vector<?> links = onEdt(() -> module.row(title).getBar().getLinks());
        return links == null ? 0 : links.size();
    }

    /**
     * Bounds are read on the event thread after the layout call, so later mouse coordinates match
     * where the bars are drawn.
     */
    static Rectangle bar(ModuleFixture module, String title) {
        return onEdt(() -> {
            ((ProjectTab) module.tabs().getSelectedComponent()).getProjectSheet().getChart().getPreferredSize(); // lays the bars out
            return module.row(title).getBar().getBounds();
        });
    }

    /** Clicks the item of the open popup menu (or of its submenu), as the user would. */
    static void clickItem(JPopupMenu menu, int index, int subIndex) {
        // doClick fires the item's action on the event thread as a real click would; a negative
        // subIndex clicks the top-level item itself, otherwise the item is treated as a JMenu and
        // its submenu entry is clicked.
        run(() -> {
            JMenuItem item = (JMenuItem) menu.getComponent(index);
            if (subIndex >= 0) item = (JMenuItem) ((JMenu) item).getMenuComponent(subIndex);
            item.doClick();
        });
    }

    /** Chooses the entry of a relations table cell with its combo editor, as a click and a pick do. */
    static void pick(JTable table, int row, int column, int index) {
        // Starting the edit installs the combo editor, so getEditorComponent returns it for the
        // pick.
        run(() -> {
            table.editCellAt(row, column);
            ((JComboBox<?>) table.getEditorComponent()).setSelectedIndex(index); // the pick ends the edit
        });
    }

    /** The first point just right of the bar's end, within these rows, where a link is drawn; or null. */
    static Point linkRightOf(com.dlsc.djt.a.f chart, Rectangle bar, int fromY, int toY) {
        // Scans each row from fromY to toY and, in each row, x from 3 to 19 pixels past the bar's
        // right edge, returning the first point where linkAt finds a link.
        return onEdt(() -> {
            for (int y = fromY; y <= toY; y++)
                for (int x = bar.x + bar.width + 3; x < bar.x + bar.width + 20; x++)
                    if (chart.linkAt(x, y) != null) return new Point(x, y);
            return null;
        });
    }

    @Test
    void linkDrawnInNewRelationModeIsStoredAndItsColourTypeAndDeletionFollow() {
        try (ModuleFixture module = start(false)) {
            // In new-relation mode the drag below draws a link instead of moving a bar.
            module.send("DiagramNewRelationAction");
            com.dlsc.djt.a.f chart = module.sheet().getChart();
            Rectangle first = bar(module, "First"), second = bar(module, "Second");
            int x = second.x + second.width / 2, y = second.y + second.height / 2;
            // Press on the middle of First, drag to the middle of Second and release there, all in
            // one event-thread task.
            run(() -> {
                mouse(chart, MouseEvent.MOUSE_PRESSED, first.x + first.width / 2, first.y + first.height / 2, false);
                mouse(chart, MouseEvent.MOUSE_DRAGGED, x, y, false);
                mouse(chart, MouseEvent.MOUSE_RELEASED, x, y, false);
            });
            // A freshly drawn link is stored with type 0 and colour 0.
            waitFor(() -> relations(module).equals("First Second 0 0"));
            Point onLink = linkRightOf(chart, first, first.y, second.y + second.height);
            assertNotNull(onLink, "the link is drawn");

            // Back in select mode, a popup at a point on the link gives the link menu.
            module.send("DiagramSelectAction");
            clickItem(popup(chart, onLink.x, onLink.y), 1, 1); // Link Color > Red
            waitFor(() -> relations(module).equals("First Second 0 1"));
            run(() -> { // a plain click on a bar then opens no link menu
                // Closing the open menu first empties the selected path, so the assertion below
                // counts only a menu that this press on the bar would open.
                MenuSelectionManager.defaultManager().clearSelectedPath();
                mouse(chart, MouseEvent.MOUSE_PRESSED, first.x + 5, first.y + first.height / 2, false);
                mouse(chart, MouseEvent.MOUSE_RELEASED, first.x + 5, first.y + first.height / 2, false);
            });
            assertEquals(0, onEdt(() -> MenuSelectionManager.defaultManager().getSelectedPath().length));
            clickItem(popup(chart, onLink.x, onLink.y), 2, 1); // Type > Start: "Second" starts when "First" ends
            waitFor(() -> relations(module).equals("First Second 1 1"));
            // First ends on day 2, so the Start relation moves Second's start from day 4 to day 2,
            // both in the table and on its bar.
            waitFor(() -> startDay(module, "Second") == 2);
            assertEquals(2, dayOf(onEdt(() -> module.row("Second").getBar().getStart().getTime())));

            // Second's bar has moved, so the layout settles and the link point is found again
            // before the next popup.
            module.settle();
            Point stillOnLink = linkRightOf(chart, first, first.y, second.y + second.height);
            clickItem(popup(chart, stillOnLink.x, stillOnLink.y), 0, -1); // Delete Link
            waitFor(() -> relations(module).isEmpty());
            assertEquals(0, links(module, "Second"));
        }
    }

    @Test
    void relationsDialogStoresANewPredecessorAndMovesTheTask() {
        try (ModuleFixture module = start(false)) {
            module.later("LinksAction");
            StructureItemDialog dialog = window(StructureItemDialog.class);
            JTable table = find(dialog, JTable.class);
            click(dialog, "New Relation");
            // New Relation adds one row to the empty table.
            assertEquals(1, onEdt(table::getRowCount));
            pick(table, 0, 1, 1); // predecessor "Third" (the candidates are sorted)
            pick(table, 0, 3, 3); // End to Start: "Second" ends when "Third" starts
            pick(table, 0, 4, 4); // Blue
            click(dialog, "Close");
            // The picks are stored as they were made: Third as the source, type index 3 as
            // LINK_TYPE 3 and colour index 4 as 4.
            waitFor(() -> relations(module).equals("Third Second 3 4"));
            // Third starts on day 1, and Second keeps its two-day length (days 4 to 6), so its
            // start moves to 1 - 2 = -1.
            waitFor(() -> startDay(module, "Second") == -1);
            assertFalse(onEdt(dialog::isShowing));
            assertEquals(1, links(module, "Second"));
        }
    }

    /** A stored row removed in the dialog is deleted; of two new rows the removed one is never stored, the other is. */
    @Test
    void relationsDialogRemovesTheSelectedRowsAndKeepsTheOthers() {
        try (ModuleFixture module = start(true)) {
            module.later("LinksAction");
            StructureItemDialog dialog = window(StructureItemDialog.class);
            JTable table = find(dialog, JTable.class);
            // The two seeded relations load into rows 0 and 1, so the two new rows become rows 2
            // and 3.
            waitFor(() -> onEdt(table::getRowCount) == 2);
            click(dialog, "New Relation");
            click(dialog, "New Relation");
            pick(table, 3, 1, 1); // the second new row leads from "Third"
            run(() -> {
                // Row 3 is removed before the stored row while its index is still 3; removing a
                // row above it first would shift it to 2.
                table.setRowSelectionInterval(3, 3);
                button(dialog, "Delete Link").doClick();
                // The order of the stored rows is not assumed: the row whose predecessor reads
                // "First" is chosen wherever it sits.
                int stored = table.getValueAt(0, 1).toString().equals("First") ? 0 : 1;
                table.setRowSelectionInterval(stored, stored);
                button(dialog, "Delete Link").doClick();
                button(dialog, "Close").doClick();
            });
            // The seeded First relation with colour 2 is gone and Third's remains; the untouched
            // new row is stored with defaults (First, type 0, colour 0) and sorts after Third's by
            // RELATION_ID.
            waitFor(() -> relations(module).equals("Third Second 0 3\nFirst Second 0 0"));
        }
    }

    /** The editor's relations and resources tabs (jobs 7 and 8) store their rows with the task. */
    @Test
    void editorTabsStoreARelationAndAResourceWithTheTask() {
        // A resource is seeded before start, so New Resource in the editor has Carol to assign.
        GlobalPool pool = new GlobalPool(dataFolder, "admin");
        pool.insert("INSERT INTO RESOURCES (USER_CODE, NAME) VALUES (?, 'Carol')", pool.getUserIDCode());
        pool.close();
        try (ModuleFixture module = start(false)) {
            // Second is the selected task, so the editor opens on it.
            module.send("OpenAction");
            frames.ParentWindow window = window(frames.ParentWindow.class);
            JTabbedPane tabs = find(window.getContentPane(), JTabbedPane.class);
            run(() -> tabs.setSelectedIndex(2)); // Relations/Predecessors
            RelationshipsPanel relations = find(window.getContentPane(), RelationshipsPanel.class);
            // The panel's button appears only once the tab has loaded, so the click waits for it.
            waitFor(() -> onEdt(() -> button(relations, "New Relation") != null));
            click(relations, "New Relation");
            pick(find(relations, JTable.class), 0, 3, 1); // Start: "Second" starts when "First" ends
            run(() -> tabs.setSelectedIndex(3)); // Resources
            ResourcePanel resources = find(window.getContentPane(), ResourcePanel.class);
            waitFor(() -> onEdt(() -> button(resources, "New Resource") != null));
            click(resources, "New Resource");
            click(window, "Save & Close");
            // After Save & Close the relation from First is stored with type 1, the new assignment
            // with 100 units, and Second's start moves to day 2, where First ends.
            waitFor(() -> relations(module).equals("First Second 1 0"));
            waitFor(() -> ResourcesTest.assignments(module).equals("Second 100"));
            waitFor(() -> startDay(module, "Second") == 2);
            assertFalse(onEdt(window::isShowing));
        }
    }
}
