// Stand-in for the host's titled separator (a SectionHeader).
package com.uvc.ui;

public class TitledSeparator extends SectionHeader {
    public TitledSeparator() {
        super();
    }
}
