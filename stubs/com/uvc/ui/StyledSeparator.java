// Stand-in for the host's styled separator (a Separator).
package com.uvc.ui;

public class StyledSeparator extends Separator {
    public StyledSeparator(int gap) {
        super(gap);
    }
}
