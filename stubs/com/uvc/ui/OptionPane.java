// Stand-in for the host's question dialog: the answer (0 Yes, 1 No, 2 Cancel) goes to the handler's execute(mode, answer)
// or the listener's statusChanged(mode, answer).
package com.uvc.ui;

import java.awt.Component;
import java.awt.Frame;
import javax.swing.JOptionPane;

public class OptionPane {

    public static Frame getFrameForComponent(Component component) {
        return JOptionPane.getFrameForComponent(component);
    }

    /** Shows a modal question; options 20 offer Yes, No and Cancel, others Yes and No. Closing counts as the last option. */
    private static int ask(Component parent, String message, String title, int options, int messageType) {
        int type = options == 20 ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION;
        int answer = JOptionPane.showConfirmDialog(parent, message, title, type, messageType);
        return answer < 0 ? (type == JOptionPane.YES_NO_CANCEL_OPTION ? 2 : 1) : answer;
    }

    public static void showQuestion(Frame parent, String message, String title, int options, int messageType, int mode,
                                    ExecutableEdit handler, boolean modal) {
        int answer = ask(parent, message, title, options, messageType);
        if (handler != null) handler.execute(mode, answer);
    }

    public static void show(Component parent, String message, String title, int options, int messageType, int mode,
                            ProgressListener listener, boolean modal) {
        int answer = ask(parent, message, title, options, messageType);
        if (listener != null) listener.statusChanged(mode, answer);
    }
}
