// Stand-in for the host's alert page of a detail window: an alert on/off, its date and the minutes before it.
package widgets;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Calendar;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import com.uvc.ui.DateField;
import com.uvc.utils.LocaleUtils;
import common.PanelValidator;

public class AlertPanel extends PanelValidator {
    private static final String BUNDLE = "Resources/MainPackage/LocaleInfo";
    private final JCheckBox enabled = new JCheckBox(LocaleUtils.getString(BUNDLE, "Alert"));
    private final DateField date = new DateField();
    private final JSpinner minutes = new JSpinner(new SpinnerNumberModel(15, 0, 100000, 5));
    private int changes;

    public AlertPanel(boolean readOnly, Object alert, boolean newRecord) {
        setLayout(new FlowLayout(FlowLayout.LEADING));
        JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
        form.add(enabled);
        form.add(new JLabel());
        form.add(new JLabel(LocaleUtils.getString(BUNDLE, "Date")));
        form.add(date);
        form.add(new JLabel(LocaleUtils.getString(BUNDLE, "Minutes_before")));
        form.add(minutes);
        add(form);
        date.setEmptyAllowed(true);
        enabled.addActionListener(e -> changes++);
        minutes.addChangeListener(e -> changes++);
        date.addPropertyChangeListener("ActionEvent", e -> changes++);
        for (java.awt.Component c : new java.awt.Component[]{enabled, date, minutes}) c.setEnabled(!readOnly);
    }

    /** An alert follows the start date while the user has not set one. */
    public void syncDates(Calendar start, boolean keepOffset) {
        if (start != null && (date.getCalendar() == null || !enabled.isSelected())) date.setCalendar(start);
    }

    public int countChanges() {
        return changes;
    }

    public boolean validate(JTabbedPane tabs, PanelValidator page) {
        if (!enabled.isSelected() || date.getCalendar() != null) return true;
        if (tabs != null && tabs.indexOfComponent(this) >= 0) tabs.setSelectedComponent(this);
        return false;
    }

    /** The preferred minutes before a new alert. */
    public void setDefaults(int type, Object time, Object unit, int flags, Object mode, Object sound, Object repeat) {
        if (time instanceof Number && changes == 0) {
            minutes.setValue(((Number) time).intValue());
            changes = 0;
        }
    }
}
