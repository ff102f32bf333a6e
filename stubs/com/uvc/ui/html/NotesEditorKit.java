// Stand-in for the host's HTML editor kit of the notes editor.
package com.uvc.ui.html;

import java.awt.Component;
import javax.swing.JPanel;
import javax.swing.text.html.HTMLEditorKit;

public class NotesEditorKit extends HTMLEditorKit {
    public Component attachmentSource;

    public NotesEditorKit() {
    }

    public void configure(Object imageSource, JPanel parent, Object threadPool, boolean remoteImages, boolean sandboxed) {
    }

    public void setZoom(float zoom) {
    }
}
