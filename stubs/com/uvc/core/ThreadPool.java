// Stand-in for the host's thread pool.
package com.uvc.core;

import com.uvc.ui.BackgroundTask;
import com.uvc.utils.UVCLogger;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.swing.SwingUtilities;

public class ThreadPool {
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "uvc-pool");
        thread.setDaemon(true);
        return thread;
    });

    public void invokeInBackground(Runnable runnable) {
        executor.execute(() -> guarded(runnable, "background job"));
    }

    /** Runs the task's run() off the Swing thread, then its runSwingUpdate() on the Swing thread. */
    public void invokeInBackground(BackgroundTask task) {
        executor.execute(() -> {
            guarded(task::run, "background job");
            SwingUtilities.invokeLater(() -> guarded(task::runSwingUpdate, "background job update"));
        });
    }

    private static void guarded(Runnable runnable, String what) {
        try {
            runnable.run();
        } catch (Throwable e) {
            UVCLogger.log(e, what, false);
        }
    }
}
