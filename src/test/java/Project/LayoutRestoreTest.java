/*
 * Checks that the module's view state outlasts a close and a new start on the same data folder.
 * Each test opens a ModuleFixture and changes expanded groups, tree column widths, tree and scale
 * settings, the resource table layout and the selected tab. It then closes the fixture and opens a
 * new one that reads the same values back. The values reach the later start only by way of the
 * earlier fixture's close, so the order of the try blocks matters.
 */
package Project;

import static Project.ModuleFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dlsc.djt.a.L;
import com.uvc.data.GroupFolderData;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pool.client.GlobalPool;
import shared.UserPreferences;

/** The layout of the sheets, the selected tab and the view are kept across restarts. */
class LayoutRestoreTest {
    @TempDir
    File dataFolder;
    /**
     * Group A's id, which must appear in the restored expanded paths.
     */
    int group;

    /** The default sheet holds "Group A" with one child and "Task B"; sheet "Plan B" holds one task. */
    @BeforeEach
    void createSheets() {
        // Plan B, a sheet other than the default, needs the subscribed flag, which unsubscribe
        // clears again after each test.
        UserPreferences.setSubscribed(true);
        GlobalPool pool = new GlobalPool(dataFolder, "admin");
        int secondSheet = new UserPreferences(pool).createFolder(GroupFolderData.RecordType.PROJECT, "Plan B", false).getFolderCode();
        group = insertTask(pool, 0, 0, 6, "Group A");
        insertTask(pool, 0, group, 5, "Child A1");
        insertTask(pool, 0, 0, 5, "Task B");
        insertTask(pool, secondSheet, 0, 5, "Plan B task");
        pool.close();
    }

    @AfterEach
    void unsubscribe() {
        UserPreferences.setSubscribed(false);
    }

    /** Expands "Group A" on the default sheet, as a click on its arrow does. */
    private static void expandGroup(ModuleFixture module) {
        // titles waits for the sheet to load, so Group A's row exists before d is called with it.
        module.titles();
        run(() -> module.sheet().getTimeLine().d(module.row("Group A")));
    }

    @Test
    void layoutTabAndViewAreKeptAcrossARestart() {
        // Five widths, set on the tree and expected back exactly.
        String columns = "260,90,40,75,40";
        long position;
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            expandGroup(module);
            ProjectTimeLinePanel sheet = module.sheet();
            // All view changes run in one event-thread call. It returns scale.n(), which is
            // compared again after the restart.
            position = onEdt(() -> {
                sheet.getTimeLine().setColumnLayout(columns);
                sheet.getTimeLine().f(30);
                L scale = sheet.a(); // a wheel notch over the time scale zooms out one level
                scale.dispatchEvent(new MouseWheelEvent(scale, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
                sheet.a().e(System.currentTimeMillis() + 20 * 86400000L);
                return sheet.a().n();
            });
            module.selectTab(1);
            // ShowAction2 on tab 1 must leave the resource sheet showing; its table layout is set
            // as well.
            module.send("ShowAction2");
            run(() -> module.selectedTab().getResourceSheet().getResourceTable().setColumnLayout("230,60"));
        }
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            // The new start must come back on tab 1 with the resource sheet showing.
            assertEquals(1, onEdt(() -> module.tabs().getSelectedIndex()));
            ProjectTab shownTab = module.selectedTab();
            assertTrue(onEdt(() -> shownTab.getResourceSheet().isShowing()));
            assertEquals("230,60", onEdt(() -> shownTab.getResourceSheet().getResourceTable().a()));
            module.selectTab(0);
            assertEquals(0, module.selectedTab().getSelectedSheet());
            ProjectTimeLinePanel sheet = module.sheet();
            module.titles();
            L scale = sheet.a();
            // scale.b() must read 3 after the single wheel notch.
            assertEquals(3, onEdt(() -> scale.b()));
            // The tolerance is one pixel's worth at level 3, getUnit(3) divided by a(3), so a
            // restored position within one pixel passes.
            long pixel = scale.getUnit(3) / scale.a(3);
            assertTrue(Math.abs(onEdt(() -> scale.n()) - position) <= pixel);
            assertEquals(columns, onEdt(() -> sheet.getTimeLine().a()));
            assertEquals(30, onEdt(() -> sheet.getTimeLine().i()));
            // The expected string is -1 followed by Group A's id.
            assertEquals("-1," + group, onEdt(() -> sheet.getTimeLine().getExpandedPaths()));
        }
    }

    @Test
    void aSheetNotShownSinceTheStartKeepsItsExpandedNodes() {
        // The first run expands the group and ends on tab 1, so the next start opens on Plan B.
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            expandGroup(module);
            module.selectTab(1);
        }
        // This run starts on "Plan B" and never loads the default sheet.
        new ModuleFixture(dataFolder).close();
        try (ModuleFixture module = new ModuleFixture(dataFolder)) {
            // The third run must still find the group expanded, so the second run's close kept the
            // saved paths of a sheet it never loaded.
            module.selectTab(0);
            module.titles();
            assertEquals("-1," + group, onEdt(() -> module.sheet().getTimeLine().getExpandedPaths()));
        }
    }
}
