// Stand-in for the host's advanced tabbed pane interface.
package com.uvc.swingext;

import javax.swing.JTabbedPane;

public interface AdvancedTabbedPaneInterface {
    void setBoldActiveTab(boolean bold);

    JTabbedPane getTabbedPane();
}
