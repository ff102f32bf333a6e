// Stand-in for the host's signal object shared by a load and its background helper.
package com.uvc;

public class ScratchData {
    private boolean signaled;

    public synchronized void setSignaled(boolean signaled) {
        this.signaled = signaled;
        if (signaled) notifyAll();
    }

    public synchronized void signal() {
        setSignaled(true);
    }

    /** Waits until signaled or the time runs out; returns whether it was signaled. */
    public synchronized boolean await(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!signaled) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) break;
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return signaled;
    }
}
