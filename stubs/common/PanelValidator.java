// Stand-in for the host's type of a detail-window page that counts and checks its own changes.
package common;

import java.util.Calendar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public abstract class PanelValidator extends JPanel {
    /** The item's start moved; pages tied to it follow. */
    public abstract void syncDates(Calendar start, boolean keepOffset);

    public abstract int countChanges();

    /** False when the page's input is not valid; then the page is selected in tabs. */
    public abstract boolean validate(JTabbedPane tabs, PanelValidator page);

    public abstract void setDefaults(int type, Object time, Object unit, int flags, Object mode, Object sound, Object repeat);
}
