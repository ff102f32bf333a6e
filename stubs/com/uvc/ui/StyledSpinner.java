// Stand-in for the host's styled spinner (a NumberSpinner).
package com.uvc.ui;

public class StyledSpinner extends NumberSpinner {
    public StyledSpinner(int columns) {
        super(columns);
    }
}
