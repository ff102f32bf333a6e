// Stand-in for the host's question dialog under its other name MessageDialog; the answer goes to the listener's statusChanged(mode, answer).
package com.uvc.ui;

import java.awt.Component;

public class MessageDialog extends OptionPane {

    public static void show(Component parent, String message, String title, int options, int messageType, int mode,
                            ProgressListener listener, boolean modal) {
        int answer = ask(parent, message, title, options, messageType);
        if (listener != null) listener.statusChanged(mode, answer);
    }
}
