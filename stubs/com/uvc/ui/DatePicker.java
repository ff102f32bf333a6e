// Stand-in for the host's date picker (a DateField that can check its input).
package com.uvc.ui;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class DatePicker extends DateField {
    public DatePicker() {
    }

    public void setShowTime(boolean showTime) {
    }

    public void setAllowEmpty(boolean allowed) {
        setEmptyAllowed(allowed);
    }

    /**
     * False when the text is not a date, or is empty while emptiness is not allowed; then the
     * tab holding the panel is selected, the field focused and, with a label, a message shown.
     */
    public boolean validateInput(boolean allowEmpty, boolean select, boolean focus, String label, JTabbedPane tabs, JPanel panel) {
        boolean empty = getText().length() == 0;
        if (empty ? allowEmpty : getCalendar() != null) return true;
        if (tabs != null && panel != null && tabs.indexOfComponent(panel) >= 0) tabs.setSelectedComponent(panel);
        dateField.requestFocusInWindow();
        if (label != null) JOptionPane.showMessageDialog(this, label, null, JOptionPane.ERROR_MESSAGE);
        return false;
    }
}
