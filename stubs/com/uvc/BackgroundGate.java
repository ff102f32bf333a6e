// Stand-in for the host's one-shot gate between a caller and a background load.
package com.uvc;

public class BackgroundGate {
    private boolean ready = true;

    public synchronized void setReady(boolean ready) {
        this.ready = ready;
        if (ready) notifyAll();
    }

    public synchronized void markReady() {
        setReady(true);
    }

    /** Waits until the gate is ready or the time runs out; returns whether it is ready. */
    public synchronized boolean awaitReady(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!ready) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) break;
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return ready;
    }
}
