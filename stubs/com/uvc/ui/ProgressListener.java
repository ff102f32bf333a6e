// Stand-in for the host's progress and answer listener.
package com.uvc.ui;

public interface ProgressListener {
    void statusChanged(int type, int status);
}
