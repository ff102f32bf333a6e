// Stand-in for the host's signal object shared by a load and its background helper: the BackgroundGate under its other names.
package com.uvc;

public class ScratchData extends BackgroundGate {
    public void setSignaled(boolean signaled) { setReady(signaled); }

    public void signal() { markReady(); }

    /** Waits until signaled or the time runs out; returns whether it was signaled. */
    public boolean await(long millis) { return awaitReady(millis); }
}
