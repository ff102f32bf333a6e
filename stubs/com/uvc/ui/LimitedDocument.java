// Stand-in for the host's text document that holds at most the given number of characters.
package com.uvc.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LimitedDocument extends PlainDocument {
    private final int limit;

    public LimitedDocument(int limit, boolean upperCase) {
        this.limit = limit;
    }

    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
        if (text == null) return;
        int room = limit - getLength();
        if (room <= 0) return;
        super.insertString(offset, text.length() > room ? text.substring(0, room) : text, attributes);
    }
}
