// Stand-in for the host's UI spinner (a NumberSpinner).
package com.uvc.ui;

public class UISpinner extends NumberSpinner {
    public UISpinner() {
        super(0);
    }
}
