// Stand-in for the host's background job interface: run() off the event thread, then runSwingUpdate() on it.
package com.uvc.ui;

public interface BackgroundTask extends Runnable {
    void run();

    void runSwingUpdate();
}
