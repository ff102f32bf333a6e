// Stand-in for the host's logger (writes to standard error; a message the module asks to show is shown to the user).
package com.uvc.utils;

public final class UVCLogger {

    /** Logs the message and the throwable (either may be null); show asks the host to tell the user too. */
    public static void log(Throwable throwable, String message, boolean show) {
        System.err.println("[uvc] " + (message != null ? message : String.valueOf(throwable)));
        if (throwable != null) throwable.printStackTrace();
        if (show) {
            String text = message != null ? message : String.valueOf(throwable);
            javax.swing.SwingUtilities.invokeLater(() -> javax.swing.JOptionPane.showMessageDialog(null, text, null, javax.swing.JOptionPane.ERROR_MESSAGE));
        }
    }
}
