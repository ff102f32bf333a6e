// Stand-in for the host's background job under its other name com.uvc.helpers.SwingTask (same as com.uvc.ui.BackgroundTask).
package com.uvc.helpers;

public interface SwingTask extends com.uvc.ui.BackgroundTask {
}
