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

    @Override
    public void close() {
        onEdt(() -> {
            frame.dispatchEvent(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING));
            frame.dispose();
            return null;
        });
    }
}
