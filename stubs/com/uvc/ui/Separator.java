// Stand-in for the host's horizontal separator with the given space above and below.
package com.uvc.ui;

import javax.swing.BorderFactory;
import javax.swing.JSeparator;

public class Separator extends JSeparator {
    public Separator(int gap) {
        setBorder(BorderFactory.createEmptyBorder(gap, 0, gap, 0));
    }
}
