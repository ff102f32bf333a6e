// Stand-in for the host's HTML editor pane.
package com.uvc.ui;

import javax.swing.JEditorPane;

public class HtmlEditorPane extends JEditorPane {
    public HtmlEditorPane() {
        setContentType("text/html");
    }

    public void setContent(String html) {
        setText(html == null ? "" : html);
        setCaretPosition(0);
    }
}
