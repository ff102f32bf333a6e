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
        executor.execute(() -> {
            try {
                runnable.run();
            } catch (Throwable e) {
                UVCLogger.log(e, "background job", false);
            }
        });
    }

    /** Runs the task's run() off the Swing thread, then its runSwingUpdate() on the Swing thread. */
    public void invokeInBackground(BackgroundTask task) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (Throwable e) {
                UVCLogger.log(e, "background job", false);
            }
            SwingUtilities.invokeLater(() -> {
                try {
                    task.runSwingUpdate();
                } catch (Throwable e) {
                    UVCLogger.log(e, "background job update", false);
                }
            });
        });
    }
}
