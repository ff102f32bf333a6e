// Stand-in for the host's standard dialog: OK runs okPressed(), Cancel or closing the window closes it unaccepted,
// and closeDialog() runs the onClose callback given to showDialog.
package com.uvc.ui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JDialog;

public class StandardDialog extends JDialog {
    private boolean accepted;
    private Runnable onClose;

    public StandardDialog(Frame owner, boolean modal) {
        super(owner, modal);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                onDialogShown();
            }

            public void windowClosing(WindowEvent e) {
                cancelPressed();
            }
        });
    }

    protected void onDialogShown() {
    }

    public void setupDialog(boolean pack) {
        pack();
    }

    /** The OK button: accepts and closes. Subclasses return false to stay open. */
    public boolean okPressed() {
        setAccepted(true);
        closeDialog();
        return true;
    }

    public void cancelPressed() {
        setAccepted(false);
        closeDialog();
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public boolean isConfirmed() {
        return accepted;
    }

    public void closeDialog() {
        setVisible(false);
        dispose();
        Runnable callback = onClose;
        onClose = null;
        if (callback != null) callback.run();
    }

    public void showDialog(Component glassPaneParent, boolean wait) {
        showDialog(glassPaneParent, null, wait);
    }

    public void showDialog(Component glassPaneParent, Runnable onClose, boolean wait) {
        this.onClose = onClose;
        if (getWidth() == 0) pack();
        if (!isVisible()) setLocationRelativeTo(getOwner());
        setVisible(true);
    }
}
