/*
 * Starts the module through Launcher on a test's data folder and gives the tests helpers to drive
 * it as a user would. Everything that touches Swing goes through onEdt or run, which execute on
 * the event thread and wait. waitFor and settle poll from the test thread for work that ends
 * later. The lookup helpers walk the component tree. The data helpers write TASKS rows through a
 * GlobalPool before a module starts and read them back through the module's own pool afterwards. A
 * fixture must be closed, usually with try-with-resources, before the next one starts on the same
 * folder.
 */
package Project;

import com.uvc.Launcher;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import pool.client.GlobalPool;

/** The module started as the launcher starts it, on a data folder of the test's own. */
class ModuleFixture implements AutoCloseable {
    /**
     * frame and mainPanel are found once in the constructor and used by every instance helper.
     */
    final JFrame frame;
    final MainPanel mainPanel;

    ModuleFixture(File dataFolder) {
        // The property is set before Launcher.start, so that start sees this folder.
        System.setProperty("project.data.dir", dataFolder.getPath());
        frame = onEdt(() -> {
            // The frame is built and shown on the event thread, as Swing requires.
            JFrame f = Launcher.start();
            f.setVisible(true);
            return f;
        });
        mainPanel = find(frame.getContentPane(), MainPanel.class);
        // The constructor waits until at least one sheet tab exists, then settles so loading work
        // can run.
        waitFor(() -> onEdt(() -> tabs().getTabCount() > 0));
        settle();
    }

    JTabbedPane tabs() {
        return find(mainPanel, JTabbedPane.class);
    }

    ProjectTab selectedTab() {
        return onEdt(() -> (ProjectTab) tabs().getSelectedComponent());
    }

    ProjectTimeLinePanel sheet() {
        return selectedTab().getProjectSheet();
    }

    void selectTab(int index) {
        run(() -> tabs().setSelectedIndex(index));
    }

    GlobalPool pool() {
        // The cast to GlobalPool gives the tests query and insert on the running module's
        // database.
        return (GlobalPool) mainPanel.globalPool;
    }

    /** Runs a command of the module as its menus do. */
    void send(String command) {
        // actionPerformed runs on the event thread and run waits for it, so a command that opens a
        // modal window would block here; later exists for those.
        run(() -> mainPanel.actionPerformed(new ActionEvent(mainPanel, 0, command)));
    }

    /** Sends a command that opens a modal window, without waiting for it. */
    void later(String command) {
        SwingUtilities.invokeLater(() -> mainPanel.actionPerformed(new ActionEvent(mainPanel, 0, command)));
    }

    /** Lets background jobs and the Swing updates they post run out. */
    void settle() {
        // Six rounds of a 150 ms sleep, each followed by an empty event-thread call. That call
        // returns only after the events queued before it, so the whole takes about 0.9 s.
        for (int i = 0; i < 6; i++) {
            sleep(150);
            onEdt(() -> null);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Interruption becomes an unchecked failure, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls every 50 ms for up to 10 s, then fails with an AssertionError that reports a
        // timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            sleep(50);
        }
    }

    /** Calls on the event thread and waits for the result. */
    static <T> T onEdt(Callable<T> call) {
        // On the event thread the call runs directly, since invokeAndWait throws there.
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return call.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // The result and any exception from the call are carried out of the Runnable through
        // atomic references. A failure inside the call, or in invokeAndWait itself, reaches the
        // caller wrapped in IllegalStateException.
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    failure.set(e);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (failure.get() != null) throw new IllegalStateException(failure.get());
        return result.get();
    }

    static void run(Runnable action) {
        onEdt(() -> {
            action.run();
            return null;
        });
    }

    static <T> T find(Component root, Class<T> type) {
        // The search is depth-first, and root itself counts. It returns the first match in child
        // order, or null.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The button showing this text under root, or null. */
    static AbstractButton button(Component root, String text) {
        // A button matches only on exact text.
        if (root instanceof AbstractButton && text.equals(((AbstractButton) root).getText())) return (AbstractButton) root;
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                AbstractButton found = button(child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(Component root, String text) {
        // A missing button makes doClick fail inside run, and that failure is rethrown as
        // IllegalStateException.
        run(() -> button(root, text).doClick());
    }

    /** The first showing window of this type, once one opens. */
    static <T extends java.awt.Window> T window(Class<T> type) {
        AtomicReference<T> found = new AtomicReference<>();
        waitFor(() -> {
            // Each poll scans all windows; when several match, the one getWindows lists last is
            // kept.
            for (java.awt.Window w : java.awt.Window.getWindows()) if (type.isInstance(w) && w.isShowing()) found.set(type.cast(w));
            return found.get() != null;
        });
        return found.get();
    }

    /** The task editor's panel, once its window shows. */
    static TaskDetailPanel editor() {
        frames.ParentWindow window = window(frames.ParentWindow.class);
        return onEdt(() -> (TaskDetailPanel) window.getDetailPanel());
    }

    /** Runs a command of the editor as its menus do, without waiting, as one may show a question. */
    static void command(TaskDetailPanel editor, String command) {
        // invokeLater returns at once, so a question the command opens can then be answered with
        // answer.
        SwingUtilities.invokeLater(() -> editor.actionPerformed(new ActionEvent(editor, 0, command)));
    }

    /** Clicks the button with this text in the question that shows now. */
    static void answer(String text) {
        click(window(javax.swing.JDialog.class), text);
    }

    /** Midnight, this many days from today. */
    static Timestamp day(int days) {
        // Local midnight: day(0) is today at 00:00.
        return Timestamp.valueOf(LocalDate.now().plusDays(days).atStartOfDay());
    }

    static long dayOf(Date date) {
        // The result is rounded to whole days, so a 23- or 25-hour gap still counts as one day.
        return Math.round((date.getTime() - day(0).getTime()) / 86400000.0);
    }

    /** Stores a task of the pool's user on a sheet (type 6 is a group), running from today for five days; returns its id. */
    static int insertTask(GlobalPool pool, int folderCode, int parentId, int type, String subject) {
        // Owner and creator are both the pool's user; every task runs from day 0 to day 5.
        return pool.insert("INSERT INTO TASKS (TASK_TYPE, PARENT_ID, OWNER_CODE, CREATOR_CODE, FOLDER_CODE, SUBJECT, START_DATE, DUE_DATE)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", type, parentId, pool.getUserIDCode(), pool.getUserIDCode(), folderCode, subject,
                day(0), day(5));
    }

    /** Stores tasks {title, description, categories} in the user's default sheet before the module starts. */
    static void storeTasks(File dataFolder, String[]... tasks) {
        GlobalPool pool = new GlobalPool(dataFolder, "admin");
        try {
            for (int i = 0; i < tasks.length; i++) {
                // Task i runs from day i to day i+4 and gets sort key i+1, so the keys are 1, 2, 3
                // in argument order.
                pool.insert("INSERT INTO TASKS (OWNER_CODE, SUBJECT, DESCRIPTION, CATEGORIES, START_DATE, DUE_DATE, SORT_KEY)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?)", pool.getUserIDCode(), tasks[i][0], tasks[i][1], tasks[i][2], day(i), day(i + 4), i + 1);
            }
        } finally {
            // The pool is closed even when an insert fails.
            pool.close();
        }
    }

    /** The titles of a sheet's top rows, once the sheet has loaded its tasks. */
    static List<String> topRows(ProjectTimeLinePanel sheet) {
        // isLoaded is polled first, so getNodes is not read before the tasks arrive.
        waitFor(() -> onEdt(sheet::isLoaded));
        return onEdt(() -> {
            List<String> titles = new ArrayList<>();
            for (Object node : sheet.getNodes()) titles.add(((TaskBar) node).task.getTitle());
            return titles;
        });
    }

    /** The titles of the selected sheet's top rows. */
    List<String> titles() {
        return topRows(sheet());
    }

    /** The top row of this task in the selected sheet (call on the event thread). */
    TaskBar row(String title) {
        // Only top rows are searched, so a subtask's row is not found, and a missing title gives
        // null. The method reads the tabs directly, so it must be called on the event thread.
        for (Object node : ((ProjectTab) tabs().getSelectedComponent()).getProjectSheet().getNodes())
            if (((TaskBar) node).task.getTitle().equals(title)) return (TaskBar) node;
        return null;
    }

    /** Selects the rows of these titles in the selected sheet once it has loaded, as clicks would. */
    void select(String... titles) {
        // titles waits for the load. Then, on the event thread, b().k() is called once and b().a()
        // once for each top row whose title matches.
        titles();
        run(() -> {
            ProjectTimeLinePanel sheet = ((ProjectTab) tabs().getSelectedComponent()).getProjectSheet();
            sheet.b().k();
            for (Object node : sheet.getNodes())
                if (Arrays.asList(titles).contains(((TaskBar) node).task.title)) sheet.b().a((TaskBar) node);
        });
    }

    /** The first column of the first row the query finds in the module's database, as text. */
    String value(String sql, Object... args) {
        com.uvc.database.ResultSetInterface row = pool().query(sql, args);
        // null when the query finds no row.
        return row.moveNext() ? row.getString(0) : null;
    }

    static void mouse(Component target, int id, int x, int y, boolean popup) {
        // A left press carries BUTTON1 and its down mask. A popup press carries BUTTON3 and its
        // mask, with the popup-trigger flag set.
        target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), popup ? MouseEvent.BUTTON3_DOWN_MASK : MouseEvent.BUTTON1_DOWN_MASK,
                x, y, 1, popup, popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
    }

    /** Right-clicks at this point and returns the menu that opened, or null. */
    static JPopupMenu popup(Component target, int x, int y) {
        return onEdt(() -> {
            // The selection path is cleared first, so a menu left open by an earlier call is not
            // returned. After the press, a popup the target shows is the first element of the
            // path.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            mouse(target, MouseEvent.MOUSE_PRESSED, x, y, true);
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            return path.length > 0 && path[0] instanceof JPopupMenu ? (JPopupMenu) path[0] : null;
        });
    }

    @Override
    public void close() {
        run(() -> {
            // WINDOW_CLOSING goes through the frame's listeners before dispose. The layout checks
            // rely on this close to carry their state to the next start.
            frame.dispatchEvent(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING));
            frame.dispose();
        });
    }
}
