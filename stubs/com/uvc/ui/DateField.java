// Stand-in for the host's date field: a text field in the short date format; getCalendar() is null when empty or unreadable.
package com.uvc.ui;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DateField extends JPanel {
    public final JComponent dateField;
    private final DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
    private boolean emptyAllowed;
    private Calendar last;

    public DateField() {
        super(new BorderLayout());
        format.setLenient(false); // what is not a real date is unreadable
        JTextField field = new JTextField(10);
        dateField = field;
        add(field, BorderLayout.CENTER);
        field.addActionListener(e -> commit());
        field.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent e) {
                commit();
            }
        });
    }

    /** Fires the "ActionEvent" property change when the typed date differs from the last one; an empty field reverts unless empty is allowed. */
    private void commit() {
        if (getText().length() == 0 && !emptyAllowed && last != null) {
            setDate(last.getTime());
            return;
        }
        Calendar now = getCalendar();
        Calendar old = last;
        last = now;
        if (old == null ? now != null : !old.equals(now)) firePropertyChange("ActionEvent", old, now);
    }

    public void setEmptyAllowed(boolean allowed) {
        emptyAllowed = allowed;
    }

    String getText() {
        return ((JTextField) dateField).getText().trim();
    }

    public void setDate(Date date) {
        ((JTextField) dateField).setText(date == null ? "" : format.format(date));
        last = getCalendar();
    }

    public void setCalendar(Calendar calendar) {
        setDate(calendar == null ? null : calendar.getTime());
    }

    public Calendar getCalendar() {
        if (getText().length() == 0) return null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(getText()));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        dateField.setEnabled(enabled);
    }
}
