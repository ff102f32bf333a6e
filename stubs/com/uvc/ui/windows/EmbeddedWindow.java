// Stand-in for the host's marker type of windows that embed a panel without its title header.
package com.uvc.ui.windows;

public interface EmbeddedWindow {
}
