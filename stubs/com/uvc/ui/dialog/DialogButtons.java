// Stand-in for the host's dialog button sets (a Banner): CLOSE is one Close button that accepts like OK.
package com.uvc.ui.dialog;

public class DialogButtons extends Banner {
    public static final DialogButtons CLOSE = new DialogButtons("Close");

    private DialogButtons(String... buttonKeys) {
        super(buttonKeys);
    }
}
