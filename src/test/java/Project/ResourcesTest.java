/*
 * Integration tests for resources: they seed tasks, sheets, resources and assignments through a
 * GlobalPool, start the module, and check both the stored RESOURCES and ASSIGNMENTS rows and the
 * resource view's rows. resourceView opens the view and waits until it is initialized and not
 * loading; row, segments and overloaded then read its nodes on the event thread. segments renders
 * each capacity segment as "tasks from-to capacity". overloaded paints the chart into an image and
 * samples a bar's outline, so the tests check both the computed loads and what is drawn.
 */
package Project;

import static Project.ModuleFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.database.ResultSetInterface;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;
import shared.UserPreferences;

/** Resources, their assignments to tasks, and the resource view with its capacity bars. */
class ResourcesTest {
    /**
     * A fresh folder per test, so each start sees only the rows it inserts.
     */
    @TempDir
    File dataFolder;

    /**
     * "First" from day 0 to day 2 and "Second" from day 1 to day 3; with a resource, "Carol" (capacity 100) works 100 % on
     * "First" and 50 % on "Second", and on a second sheet "Plan" 30 % on "Other"; "Dave" is a resource of "Plan" alone.
     */
    ModuleFixture start(boolean withResource) {
        GlobalPool pool = new GlobalPool(dataFolder, "admin");
        int user = pool.getUserIDCode();
        String insert = "INSERT INTO TASKS (OWNER_CODE, FOLDER_CODE, SUBJECT, START_DATE, DUE_DATE, SORT_KEY) VALUES (?, ?, ?, ?, ?, ?)";
        // First and Second use FOLDER_CODE 0, the default sheet; only Other and Dave get the
        // "Plan" sheet's code.
        int first = pool.insert(insert, user, 0, "First", day(0), day(2), 1);
        int second = pool.insert(insert, user, 0, "Second", day(1), day(3), 2);
        if (withResource) {
            int sheet = pool.insert("INSERT INTO FOLDERS (USER_CODE, RECORD_TYPE, NAME) VALUES (?, 'PROJECT', 'Plan')", user);
            int other = pool.insert(insert, user, sheet, "Other", day(5), day(7), 3);
            // Carol has no FOLDER_CODE and AVAILABILITY 100, so she shows on the default sheet
            // with First and Second.
            int carol = pool.insert("INSERT INTO RESOURCES (USER_CODE, NAME, AVAILABILITY) VALUES (?, 'Carol', 100)", user);
            pool.insert("INSERT INTO RESOURCES (USER_CODE, FOLDER_CODE, NAME) VALUES (?, ?, 'Dave')", user, sheet);
            String assign = "INSERT INTO ASSIGNMENTS (TASK_ID, RESOURCE_ID, USER_CODE, UNITS) VALUES (?, ?, ?, ?)";
            pool.insert(assign, first, carol, user, 100);
            pool.insert(assign, second, carol, user, 50);
            pool.insert(assign, other, carol, user, 30);
        }
        pool.close();
        ModuleFixture module = new ModuleFixture(dataFolder);
        module.titles();
        return module;
    }

    /** "name number" of each row the query finds, comma separated. */
    static String query(ModuleFixture module, String sql) {
        ResultSetInterface rows = module.pool().query(sql);
        StringBuilder text = new StringBuilder();
        while (rows.moveNext()) text.append(text.length() > 0 ? ", " : "").append(rows.getString(0)).append(' ').append(Math.round(rows.getFloat(1)));
        return text.toString();
    }

    /** "task units" of each stored assignment. */
    static String assignments(ModuleFixture module) {
        // Ordered by ASSIGNMENT_ID, so the seeded rows read "First 100, Second 50, Other 30" and
        // deletions leave the survivors in that order.
        return query(module, "SELECT T.SUBJECT, A.UNITS FROM ASSIGNMENTS A JOIN TASKS T ON T.TASK_ID = A.TASK_ID ORDER BY A.ASSIGNMENT_ID");
    }

    static String resources(ModuleFixture module) {
        // Dave is inserted without AVAILABILITY yet reads 100 here, as the later "Carol 40, Dave
        // 100" expectation shows.
        return query(module, "SELECT NAME, AVAILABILITY FROM RESOURCES ORDER BY RESOURCE_ID");
    }

    /** The resource view of the selected tab, shown and loaded. */
    static ResourceTimeLine resourceView(ModuleFixture module) {
        module.send("ShowAction2");
        ResourceTimeLine view = module.selectedTab().getResourceSheet();
        // Returns only after isInitialized is true and loading is false, so callers read the nodes
        // of a finished load.
        waitFor(() -> onEdt(() -> view.isInitialized() && !view.loading));
        return view;
    }

    /** The row of this resource (call on the event thread). */
    static TaskTreeNode row(ResourceTimeLine view, String name) {
        // Matches resource.name exactly and returns null when no node matches, which is how an
        // absent resource is asserted.
        for (com.dlsc.djt.a.a_2 node : view.getNodes())
            if (((TaskTreeNode) node).resource.name.equals(name)) return (TaskTreeNode) node;
        return null;
    }

    /** Selects the resource's row, as a click does (call on the event thread). */
    static void selectRow(ResourceTimeLine view, String name) {
        view.b().k();
        view.b().a(row(view, name));
    }

    /** "tasks from-day to-day capacity" of each capacity segment of the resource's row, by start. */
    static List<String> segments(ResourceTimeLine view, String name) {
        return onEdt(() -> {
            List<String> list = new ArrayList<>();
            // A row without segments yields null, which is treated as an empty list.
            com.dlsc.djt.a.b[] bars = row(view, name).b();
            for (com.dlsc.djt.a.b bar : bars == null ? new com.dlsc.djt.a.b[0] : bars) {
                ScheduleSlot slot = (ScheduleSlot) bar;
                List<String> tasks = new ArrayList<>();
                for (ProjectTask task : slot.items) tasks.add(task.getTitle());
                // Each entry joins the task titles with "+", then the start and end days and the
                // rounded capacity, for example "First+Second 1-2 150".
                list.add(String.join("+", tasks) + " " + dayOf(slot.getStart().getTime()) + "-" + dayOf(slot.b().getTime()) + " " + Math.round(slot.getCapacity()));
            }
            // Sorts by the from-day: "First+Second 1-2 150" splits to "1-2" and then to "1", so
            // list indices follow start order.
            list.sort(Comparator.comparing(s -> Integer.parseInt(s.split(" ")[1].split("-")[0])));
            return list;
        });
    }

    /** Whether the chart draws the segment of these tasks ("First+Second") as overloaded: its outline red. */
    static boolean overloaded(ResourceTimeLine view, String tasks) {
        return onEdt(() -> {
            com.dlsc.djt.a.f chart = view.getChart();
            chart.getPreferredSize(); // lays the bars out
            for (com.dlsc.djt.a.b bar : row(view, "Carol").b()) {
                List<String> titles = new ArrayList<>();
                for (ProjectTask task : ((ScheduleSlot) bar).items) titles.add(task.getTitle());
                if (!String.join("+", titles).equals(tasks)) continue;
                Rectangle bounds = bar.getBounds();
                // Paints the whole chart into an off-screen RGB image, so the pixel read is the
                // colour actually drawn.
                BufferedImage image = new BufferedImage(chart.getWidth(), chart.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                chart.paint(g);
                g.dispose();
                // Samples the bar's horizontal middle three pixels below its top; it counts as red
                // when red exceeds 150 and green stays below 100.
                Color outline = new Color(image.getRGB(bounds.x + bounds.width / 2, bounds.y + 3)); // the top edge
                return outline.getRed() > 150 && outline.getGreen() < 100;
            }
            // Only Carol's row is searched; if no segment has exactly these titles, the test
            // fails.
            throw new AssertionError("no segment " + tasks);
        });
    }

    @Test
    void newResourceIsAssignedInTheTaskDialogAndShownAsACapacityBar() {
        try (ModuleFixture module = start(false)) {
            resourceView(module);
            module.later("NewResourceAction");
            ResourceDialog dialog = window(ResourceDialog.class);
            run(() -> {
                find(dialog, JTextField.class).setText("Carol"); // the name field
                // The spinner value becomes the resource's AVAILABILITY, read back as 75.
                find(dialog, JSpinner.class).setValue(75.0);
                button(dialog, "OK").doClick();
            });
            waitFor(() -> resources(module).equals("Carol 75"));

            module.send("ShowAction");
            // First is selected so that the resources dialog assigns to it.
            module.select("First");
            module.later("ResourcesAction");
            VersionItemDialog resourcesDialog = window(VersionItemDialog.class);
            JTable table = find(resourcesDialog, JTable.class);
            run(() -> {
                button(resourcesDialog, "New Resource").doClick();
                table.editCellAt(0, 1);
                ((JTextField) table.getEditorComponent()).setText("60");
                // Column 1 holds the units; stopCellEditing commits "60" before Close, so the
                // assignment is stored with 60.
                table.getCellEditor().stopCellEditing();
                button(resourcesDialog, "Close").doClick();
            });
            waitFor(() -> assignments(module).equals("First 60"));

            ResourceTimeLine view = resourceView(module);
            // The reloaded view has one segment spanning First's days 0 to 2 with the 60 units.
            assertEquals(List.of("First 0-2 60"), segments(view, "Carol"));

            // Edited: a pick under the existing type, then the new type again, leaves her unlinked.
            run(() -> selectRow(view, "Carol"));
            module.later("OpenAction");
            ResourceDialog edit = window(ResourceDialog.class);
            run(() -> {
                button(edit, "Existing contact").doClick();
                button(edit, "Select").doClick();
            });
            ResourceSelectDialog picker = window(ResourceSelectDialog.class);
            run(() -> {
                find(picker, JList.class).setSelectedIndex(0);
                button(picker, "OK").doClick();
                button(edit, "New resource").doClick();
                find(edit, JTextField.class).setText("Carol B");
                button(edit, "OK").doClick();
            });
            waitFor(() -> resources(module).equals("Carol B 75"));
            // Both columns read 0 after the round trip, while the renamed resource keeps the
            // capacity 75 set at creation.
            assertEquals("0 0", module.value("SELECT RESOURCE_TYPE || ' ' || LINKED_CODE FROM RESOURCES"));
        }
    }

    @Test
    void capacityEditBarRemovalAndResourceDeletionAreStored() {
        try (ModuleFixture module = start(true)) {
            ResourceTimeLine view = resourceView(module);
            // Where the two tasks overlap the shares add up in one combined segment; only that one is above the capacity.
            assertEquals(List.of("First 0-1 100", "First+Second 1-2 150", "Second 2-3 50"), segments(view, "Carol"));
            // Traced: First alone loads 100, the day 1 to 2 overlap carries 100 + 50 = 150, and
            // Second alone 50; only 150 exceeds the capacity of 100.
            assertTrue(overloaded(view, "First+Second"));
            assertFalse(overloaded(view, "First"));

            com.dlsc.djt.b.f tree = view.b();
            for (String capacity : new String[]{"40", "150"}) { // above 100 is refused
                run(() -> {
                    selectRow(view, "Carol");
                    int x = Integer.parseInt(tree.a().split(",")[0]) + 5, y = tree.j() + 5;
                    // Press, release and click at that point open the text field the next line
                    // finds; posting its action commits the typed value.
                    mouse(tree, MouseEvent.MOUSE_PRESSED, x, y, false);
                    mouse(tree, MouseEvent.MOUSE_RELEASED, x, y, false);
                    mouse(tree, MouseEvent.MOUSE_CLICKED, x, y, false);
                    JTextField editor = find(tree, com.dlsc.djt.J.class);
                    editor.setText(capacity);
                    editor.postActionEvent();
                });
                // Lets the edit finish before the table is read.
                module.settle();
                // Both rounds expect 40: the first round stores it, and the second round's 150 is
                // refused and leaves it.
                assertEquals("Carol 40, Dave 100", resources(module));
                // With capacity 40, even First's 100 alone is above it, so that outline is red as
                // well.
                assertTrue(overloaded(view, "First"));
            }

            // The bar's menu removes the resource from the tasks of the segment under the pointer.
            com.dlsc.djt.a.f chart = view.getChart();
            // Finds the segment that holds First alone (day 0 to 1), so the menu acts on First's
            // assignment only.
            Rectangle firstOnly = onEdt(() -> {
                chart.getPreferredSize(); // lays the bars out
                for (com.dlsc.djt.a.b bar : row(view, "Carol").b())
                    if (((ScheduleSlot) bar).items.length == 1 && ((ScheduleSlot) bar).items[0].getTitle().equals("First")) return bar.getBounds();
                return null;
            });
            JPopupMenu menu = popup(chart, firstOnly.x + firstOnly.width / 2, firstOnly.y + firstOnly.height / 2);
            run(() -> ((JMenuItem) menu.getComponent(6)).doClick()); // Delete...
            // Only First's assignment goes; Second's 50 and Other's 30 remain, and Carol's row
            // then has one segment for Second, days 1 to 3.
            waitFor(() -> assignments(module).equals("Second 50, Other 30"));
            waitFor(() -> segments(view, "Carol").equals(List.of("Second 1-3 50")));

            run(() -> selectRow(view, "Carol"));
            // With Carol's row selected the delete action targets her, and answer confirms the
            // question.
            module.later("DeleteTaskAction");
            answer("Yes");
            waitFor(() -> resources(module).equals("Dave 100"));
            // Dave belongs to "Plan", so no resource row remains in this sheet's view.
            assertEquals(0, onEdt(() -> view.getNodes().length));
            assertEquals("", assignments(module), "the resource's assignments go with it");
        }
    }

    /** Of two new rows in the task-resources dialog, the selected one is removed and the other stored. */
    @Test
    void resourcesDialogRemovesTheSelectedNewRow() {
        GlobalPool pool = new GlobalPool(dataFolder, "admin");
        pool.insert("INSERT INTO RESOURCES (USER_CODE, NAME) VALUES (?, 'Carol')", pool.getUserIDCode());
        pool.insert("INSERT INTO RESOURCES (USER_CODE, NAME) VALUES (?, 'Dave')", pool.getUserIDCode());
        pool.close();
        try (ModuleFixture module = start(false)) {
            module.select("First");
            module.later("ResourcesAction");
            VersionItemDialog dialog = window(VersionItemDialog.class);
            JTable table = find(dialog, JTable.class);
            run(() -> {
                button(dialog, "New Resource").doClick();
                button(dialog, "New Resource").doClick();
                // Row 1, the second new row, is removed; row 0 stays and is stored as Carol with
                // 100 units.
                table.setRowSelectionInterval(1, 1);
                button(dialog, "Delete Resource").doClick();
                button(dialog, "Close").doClick();
            });
            waitFor(() -> query(module, "SELECT R.NAME, A.UNITS FROM ASSIGNMENTS A JOIN RESOURCES R ON R.RESOURCE_ID = A.RESOURCE_ID").equals("Carol 100"));
        }
    }

    @Test
    void applyFromAllProjectsAddsTheTasksOfTheUsersOtherSheets() {
        UserPreferences.setSubscribed(true); // sheets beside the default one are a subscriber's
        try (ModuleFixture module = start(true)) {
            ResourceTimeLine view = resourceView(module);
            // Before applying, only the default sheet's tasks count, and Dave, a resource of
            // "Plan", has no row.
            assertFalse(segments(view, "Carol").stream().anyMatch(s -> s.contains("Other")));
            assertNull(onEdt(() -> row(view, "Dave")), "a resource of another sheet");
            click(module.frame, "Apply From All Active Projects");
            waitFor(() -> onEdt(() -> !view.loading));
            // Other starts on day 5, after the three segments starting on days 0, 1 and 2, so it
            // sorts to index 3 with 30 units.
            assertEquals("Other 5-7 30", segments(view, "Carol").get(3));
        } finally {
            // setSubscribed is static, so resetting it in finally keeps the setting from reaching
            // later tests even when an assertion fails.
            UserPreferences.setSubscribed(false);
        }
    }
}
