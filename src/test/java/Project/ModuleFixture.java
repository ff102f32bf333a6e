package Project;

import com.uvc.Launcher;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/** The module started as the launcher starts it, on a data folder of the test's own. */
class ModuleFixture implements AutoCloseable {
    final JFrame frame;
    final MainPanel mainPanel;

    ModuleFixture(File dataFolder) {
        System.setProperty("project.data.dir", dataFolder.getPath());
        frame = onEdt(() -> {
            JFrame f = Launcher.start();
            f.setVisible(true);
            return f;
        });
        mainPanel = find(frame.getContentPane(), MainPanel.class);
        waitFor(() -> onEdt(() -> tabs().getTabCount() > 0));
        settle();
    }

    JTabbedPane tabs() {
        return find(mainPanel, JTabbedPane.class);
    }

    ProjectTab selectedTab() {
        return onEdt(() -> (ProjectTab) tabs().getSelectedComponent());
    }

    /** Lets background jobs and the Swing updates they post run out. */
    void settle() {
        for (int i = 0; i < 6; i++) {
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            onEdt(() -> null);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static <T> T onEdt(Callable<T> call) {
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

    static <T> T find(Component root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Stores a task of the pool's user on a sheet (type 6 is a group), running from today for five days; returns its id. */
    static int insertTask(pool.client.GlobalPool pool, int folderCode, int parentId, int type, String subject) {
        long today = System.currentTimeMillis();
        return pool.insert("INSERT INTO TASKS (TASK_TYPE, PARENT_ID, OWNER_CODE, CREATOR_CODE, FOLDER_CODE, SUBJECT, START_DATE, DUE_DATE)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", type, parentId, pool.getUserIDCode(), pool.getUserIDCode(), folderCode, subject,
                new java.sql.Timestamp(today), new java.sql.Timestamp(today + 5 * 86400000L));
    }

    /** The titles of a sheet's top rows, once the sheet has loaded its tasks. */
    static java.util.List<String> topRows(ProjectTimeLinePanel sheet) {
        waitFor(() -> onEdt(sheet::isLoaded));
        return onEdt(() -> {
            java.util.List<String> titles = new java.util.ArrayList<>();
            for (com.dlsc.djt.b.k_2 node : sheet.getTimeLine().d()) titles.add(((TaskBar) node).task.getTitle());
            return titles;
        });
    }

    /** Stores tasks {title, description, categories} in the user's default sheet before the module starts. */
    static void storeTasks(File dataFolder, String[]... tasks) {
        pool.client.GlobalPool pool = new pool.client.GlobalPool(dataFolder, System.getProperty("project.user", "admin"));
        try {
            long day = 86400000L, now = System.currentTimeMillis();
            for (int i = 0; i < tasks.length; i++) {
                pool.insert("INSERT INTO TASKS (OWNER_CODE, SUBJECT, DESCRIPTION, CATEGORIES, START_DATE, DUE_DATE, SORT_KEY)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?)", pool.getUserIDCode(), tasks[i][0], tasks[i][1], tasks[i][2],
                        new java.sql.Timestamp(now + i * day), new java.sql.Timestamp(now + (i + 4) * day), i + 1);
            }
        } finally {
            pool.close();
        }
    }

    /** The titles of the selected sheet's top rows. */
    java.util.List<String> titles() {
        return onEdt(() -> {
            java.util.List<String> titles = new java.util.ArrayList<>();
            for (Object node : ((ProjectTab) tabs().getSelectedComponent()).getProjectSheet().getNodes()) titles.add(((TaskBar) node).task.title);
            return titles;
        });
    }

    /** Selects the rows of these titles in the selected sheet, as clicks would. */
    void select(String... titles) {
        onEdt(() -> {
            ProjectTimeLinePanel sheet = ((ProjectTab) tabs().getSelectedComponent()).getProjectSheet();
            sheet.b().k();
            for (Object node : sheet.getNodes())
                if (java.util.Arrays.asList(titles).contains(((TaskBar) node).task.title)) sheet.b().a((TaskBar) node);
            return null;
        });
    }

    /** The button showing this text under root, or null. */
    static javax.swing.AbstractButton button(Component root, String text) {
        if (root instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) root).getText()))
            return (javax.swing.AbstractButton) root;
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                javax.swing.AbstractButton found = button(child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first showing window of this type, once one opens. */
    static <T extends java.awt.Window> T window(Class<T> type) {
        AtomicReference<T> found = new AtomicReference<>();
        waitFor(() -> {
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

    /** Clicks the button with this text in the question that shows now. */
    static void answer(String text) {
        javax.swing.JDialog dialog = window(javax.swing.JDialog.class);
        onEdt(() -> {
            button(dialog, text).doClick();
            return null;
        });
    }

    /** The first column of the first row the query finds in the module's database, as text. */
    String value(String sql, Object... args) {
        com.uvc.database.ResultSetInterface row = ((pool.client.GlobalPool) mainPanel.globalPool).query(sql, args);
        return row.moveNext() ? row.getString(0) : null;
    }

    @Override
    public void close() {
        onEdt(() -> {
            frame.dispatchEvent(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING));
            frame.dispose();
            return null;
        });
    }
}
