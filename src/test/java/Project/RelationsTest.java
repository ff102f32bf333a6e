package Project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.uvc.database.ResultSetInterface;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;

/** Job 7: relations drawn in the chart, edited in its link menu, in the relations dialog and in the editor's tab. */
class RelationsTest {
    @TempDir
    File dataFolder;

    /**
     * "First" from day 0 to day 2, "Second" from day 4 to day 6, "Third" from day 1 to day 3, and the resource "Carol"; with
     * relations, First and Third lead to Second.
     */
    ModuleFixture start(boolean withRelations) {
        GlobalPool pool = new GlobalPool(dataFolder, "admin");
        String insert = "INSERT INTO TASKS (OWNER_CODE, SUBJECT, START_DATE, DUE_DATE, SORT_KEY) VALUES (?, ?, ?, ?, ?)";
        int first = pool.insert(insert, pool.getUserIDCode(), "First", GanttEditingTest.day(0), GanttEditingTest.day(2), 1);
        int second = pool.insert(insert, pool.getUserIDCode(), "Second", GanttEditingTest.day(4), GanttEditingTest.day(6), 2);
        int third = pool.insert(insert, pool.getUserIDCode(), "Third", GanttEditingTest.day(1), GanttEditingTest.day(3), 3);
        pool.insert("INSERT INTO RESOURCES (USER_CODE, NAME) VALUES (?, 'Carol')", pool.getUserIDCode());
        if (withRelations) {
            insert = "INSERT INTO RELATIONS (USER_CODE, LINK_TYPE, FROM_TASK_ID, TO_TASK_ID, COLOR_INDEX) VALUES (?, 0, ?, ?, ?)";
            pool.insert(insert, pool.getUserIDCode(), first, second, 2);
            pool.insert(insert, pool.getUserIDCode(), third, second, 3);
        }
        pool.close();
        ModuleFixture module = new ModuleFixture(dataFolder);
        ModuleFixture.topRows(module.selectedTab().getProjectSheet());
        return module;
    }

    static GlobalPool pool(ModuleFixture module) {
        return (GlobalPool) module.mainPanel.application.getGlobalPool();
    }

    /** "from to type colour" of each stored relation, by task title, one per line. */
    static String relations(ModuleFixture module) {
        ResultSetInterface rows = pool(module).query("SELECT F.SUBJECT, T.SUBJECT, R.LINK_TYPE, R.COLOR_INDEX FROM RELATIONS R"
                + " JOIN TASKS F ON F.TASK_ID = R.FROM_TASK_ID JOIN TASKS T ON T.TASK_ID = R.TO_TASK_ID ORDER BY R.RELATION_ID");
        StringBuilder text = new StringBuilder();
        while (rows.moveNext()) text.append(rows.getString(0)).append(' ').append(rows.getString(1)).append(' ')
                .append(rows.getLong(2)).append(' ').append(rows.getLong(3)).append('\n');
        return text.toString().trim();
    }

    static long startDay(ModuleFixture module, String title) {
        ResultSetInterface row = pool(module).query("SELECT START_DATE FROM TASKS WHERE SUBJECT = ?", title);
        row.moveNext();
        return GanttEditingTest.dayOf(row.getDate(0));
    }

    static int links(ModuleFixture module, String title) {
        java.util.Vector links = ModuleFixture.onEdt(() -> GanttEditingTest.row(module, title).getBar().getLinks());
        return links == null ? 0 : links.size();
    }

    static Rectangle bar(ModuleFixture module, String title) {
        return ModuleFixture.onEdt(() -> {
            ((ProjectTab) module.tabs().getSelectedComponent()).getProjectSheet().getChart().getPreferredSize(); // lays the bars out
            return GanttEditingTest.row(module, title).getBar().getBounds();
        });
    }

    /** Clicks the item of the open popup menu (or of its submenu), as the user would. */
    static void click(JPopupMenu menu, int index, int subIndex) {
        ModuleFixture.onEdt(() -> {
            JMenuItem item = (JMenuItem) menu.getComponent(index);
            if (subIndex >= 0) item = (JMenuItem) ((JMenu) item).getMenuComponent(subIndex);
            item.doClick();
            return null;
        });
    }

    /** Chooses the entry of a relations table cell with its combo editor, as a click and a pick do. */
    static void pick(JTable table, int row, int column, int index) {
        ModuleFixture.onEdt(() -> {
            table.editCellAt(row, column);
            ((JComboBox<?>) table.getEditorComponent()).setSelectedIndex(index); // the pick ends the edit
            return null;
        });
    }

    @Test
    void linkDrawnInNewRelationModeIsStoredAndItsColourTypeAndDeletionFollow() {
        try (ModuleFixture module = start(false)) {
            GanttEditingTest.send(module, "DiagramNewRelationAction");
            com.dlsc.djt.a.f chart = module.selectedTab().getProjectSheet().getChart();
            Rectangle first = bar(module, "First"), second = bar(module, "Second");
            ModuleFixture.onEdt(() -> {
                GanttEditingTest.mouse(chart, MouseEvent.MOUSE_PRESSED, first.x + first.width / 2, first.y + first.height / 2, false);
                GanttEditingTest.mouse(chart, MouseEvent.MOUSE_DRAGGED, second.x + second.width / 2, second.y + second.height / 2, false);
                GanttEditingTest.mouse(chart, MouseEvent.MOUSE_RELEASED, second.x + second.width / 2, second.y + second.height / 2, false);
                return null;
            });
            ModuleFixture.waitFor(() -> relations(module).equals("First Second 0 0"));
            Point onLink = ModuleFixture.onEdt(() -> {
                for (int x = first.x + first.width; x < second.x; x++)
                    if (chart.linkAt(x, second.y + second.height / 2) != null) return new Point(x, second.y + second.height / 2);
                return null;
            });
            assertNotNull(onLink, "the link is drawn");

            GanttEditingTest.send(module, "DiagramSelectAction");
            JPopupMenu linkMenu = GanttEditingTest.popup(chart, onLink.x, onLink.y);
            click(linkMenu, 1, 1); // Link Color > Red
            ModuleFixture.waitFor(() -> relations(module).equals("First Second 0 1"));
            linkMenu = GanttEditingTest.popup(chart, onLink.x, onLink.y);
            click(linkMenu, 2, 1); // Type > Start: "Second" starts when "First" ends
            ModuleFixture.waitFor(() -> relations(module).equals("First Second 1 1"));
            ModuleFixture.waitFor(() -> startDay(module, "Second") == 2);
            assertEquals(2, GanttEditingTest.dayOf(ModuleFixture.onEdt(() -> GanttEditingTest.row(module, "Second").getBar().getStart().getTime())));

            module.settle();
            Rectangle moved = bar(module, "Second");
            Point stillOnLink = ModuleFixture.onEdt(() -> {
                for (int y = first.y; y <= moved.y + moved.height; y++)
                    for (int x = first.x + first.width + 3; x < first.x + first.width + 20; x++)
                        if (chart.linkAt(x, y) != null) return new Point(x, y);
                return null;
            });
            click(GanttEditingTest.popup(chart, stillOnLink.x, stillOnLink.y), 0, -1); // Delete Link
            ModuleFixture.waitFor(() -> relations(module).isEmpty());
            assertEquals(0, links(module, "Second"));
        }
    }

    @Test
    void relationsDialogStoresANewPredecessorAndMovesTheTask() {
        try (ModuleFixture module = start(false)) {
            module.select("Second");
            SwingUtilities.invokeLater(() -> module.mainPanel.actionPerformed(new ActionEvent(module.mainPanel, 0, "LinksAction")));
            StructureItemDialog dialog = ModuleFixture.window(StructureItemDialog.class);
            JTable table = ModuleFixture.find(dialog, JTable.class);
            ModuleFixture.onEdt(() -> {
                ModuleFixture.button(dialog, "New Relation").doClick();
                return null;
            });
            assertEquals(1, ModuleFixture.onEdt(table::getRowCount));
            pick(table, 0, 1, 1); // predecessor "Third" (the candidates are sorted)
            pick(table, 0, 3, 3); // End to Start: "Second" ends when "Third" starts
            pick(table, 0, 4, 4); // Blue
            ModuleFixture.onEdt(() -> {
                ModuleFixture.button(dialog, "Close").doClick();
                return null;
            });
            ModuleFixture.waitFor(() -> relations(module).equals("Third Second 3 4"));
            ModuleFixture.waitFor(() -> startDay(module, "Second") == -1);
            assertFalse(ModuleFixture.onEdt(dialog::isShowing));
            assertEquals(1, links(module, "Second"));
        }
    }

    /**
     * Rows removed in the dialog: a stored one is deleted; of two new rows the selected one goes, never stored, and the
     * other is stored; a row with no edits stays as it was.
     */
    @Test
    void relationsDialogRemovesTheSelectedRowsAndKeepsTheOthers() {
        try (ModuleFixture module = start(true)) {
            module.select("Second");
            SwingUtilities.invokeLater(() -> module.mainPanel.actionPerformed(new ActionEvent(module.mainPanel, 0, "LinksAction")));
            StructureItemDialog dialog = ModuleFixture.window(StructureItemDialog.class);
            JTable table = ModuleFixture.find(dialog, JTable.class);
            ModuleFixture.waitFor(() -> ModuleFixture.onEdt(table::getRowCount) == 2);
            ModuleFixture.onEdt(() -> {
                ModuleFixture.button(dialog, "New Relation").doClick();
                ModuleFixture.button(dialog, "New Relation").doClick();
                return null;
            });
            pick(table, 3, 1, 1); // the second new row leads from "Third"
            ModuleFixture.onEdt(() -> {
                table.setRowSelectionInterval(3, 3);
                ModuleFixture.button(dialog, "Delete Link").doClick();
                int stored = table.getValueAt(0, 1).toString().equals("First") ? 0 : 1;
                table.setRowSelectionInterval(stored, stored);
                ModuleFixture.button(dialog, "Delete Link").doClick();
                ModuleFixture.button(dialog, "Close").doClick();
                return null;
            });
            ModuleFixture.waitFor(() -> relations(module).equals("Third Second 0 3\nFirst Second 0 0"));
        }
    }

    @Test
    void editorTabsStoreARelationAndAResourceWithTheTask() {
        try (ModuleFixture module = start(false)) {
            module.select("Second");
            GanttEditingTest.send(module, "OpenAction");
            frames.ParentWindow window = ModuleFixture.window(frames.ParentWindow.class);
            javax.swing.JTabbedPane tabs = ModuleFixture.find(window.getContentPane(), javax.swing.JTabbedPane.class);
            ModuleFixture.onEdt(() -> {
                tabs.setSelectedIndex(2); // Relations/Predecessors
                return null;
            });
            RelationshipsPanel relations = ModuleFixture.find(window.getContentPane(), RelationshipsPanel.class);
            ModuleFixture.waitFor(() -> ModuleFixture.onEdt(() -> ModuleFixture.button(relations, "New Relation") != null));
            ResourcesTest.click(relations, "New Relation");
            pick(ModuleFixture.find(relations, JTable.class), 0, 3, 1); // Start: "Second" starts when "First" ends
            ModuleFixture.onEdt(() -> {
                tabs.setSelectedIndex(3); // Resources
                return null;
            });
            ResourcePanel resources = ModuleFixture.find(window.getContentPane(), ResourcePanel.class);
            ModuleFixture.waitFor(() -> ModuleFixture.onEdt(() -> ModuleFixture.button(resources, "New Resource") != null));
            ResourcesTest.click(resources, "New Resource");
            ResourcesTest.click(window, "Save & Close");
            ModuleFixture.waitFor(() -> relations(module).equals("First Second 1 0"));
            ModuleFixture.waitFor(() -> ResourcesTest.assignments(module).equals("Second 100"));
            ModuleFixture.waitFor(() -> startDay(module, "Second") == 2);
            assertFalse(ModuleFixture.onEdt(window::isShowing));
        }
    }
}
