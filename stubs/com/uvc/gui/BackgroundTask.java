// Stand-in for the host's background job interface under its other name com.uvc.gui.BackgroundTask (same as com.uvc.ui.BackgroundTask).
package com.uvc.gui;

public interface BackgroundTask extends com.uvc.ui.BackgroundTask {
}
