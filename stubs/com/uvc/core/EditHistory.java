// Stand-in for the host's application-wide undo manager.
package com.uvc.core;

import javax.swing.undo.UndoManager;

public class EditHistory extends UndoManager {
    /** The last operation cannot be undone, so no earlier edit may be undone across it either. */
    public synchronized void setLastOperationNotUndoableEdit() {
        discardAllEdits();
    }
}
