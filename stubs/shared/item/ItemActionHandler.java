// Stand-in for the host's interface through which other modules act on a module's items.
package shared.item;

import java.awt.Frame;
import java.util.Calendar;

public interface ItemActionHandler {
    boolean openTask(ModuleItem item, Frame frame);

    boolean setTaskDates(ModuleItem item, Frame frame, Calendar date, Calendar start, Calendar end, int mode);

    boolean runTaskAction(ModuleItem[] items, Frame frame, int folderCode);

    boolean runTaskActionWithIds(ModuleItem[] items, Frame frame, int userCode, int folderCode);

    boolean runCommand(ModuleItem[] items, Frame frame, String[] values, int field);

    void openCategoryDialog(ModuleItem[] items, Frame frame);
}
