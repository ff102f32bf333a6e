// Stand-in for the host's embedded-window marker under its other name CompactWindow (an EmbeddedWindow).
package com.uvc.ui.window;

public interface CompactWindow extends com.uvc.ui.windows.EmbeddedWindow {
}
