// Stand-in for the task module's print page with each task's details (dates, status, percent, description, notes).
package tasks.print;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import com.uvc.core.AbstractApplication;
import com.uvc.data.UserInfoData;
import com.uvc.utils.LocaleUtils;
import shared.item.TaskItem;

public class TaskDetailPrintPanel extends TaskListPrintPanel {
    public TaskDetailPrintPanel(AbstractApplication application, Properties properties, List users, UserInfoData[] selectedUsers,
                                Object handler, int view, int mode, TaskItem[] tasks, boolean selectedOnly, Object layout, boolean preview) {
        super(application, properties, users, selectedUsers, handler, view, mode, tasks, selectedOnly, preview);
    }

    public String getTitle() {
        return LocaleUtils.getString(BUNDLE, "Task_Details");
    }

    List<String> lines(TaskItem task) {
        List<String> lines = new ArrayList<>();
        lines.add(task.getTitle());
        lines.add("  " + date(task.getStartDate()) + " - " + date(task.getEndDate()) + "   " + Math.round(task.getPercentComplete()) + "%   " + task.status + "/" + task.priority);
        if (task.getDescription() != null && task.getDescription().length() > 0) lines.add("  " + task.getDescription());
        String notes = task.getNotes() == null ? "" : task.getNotes().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        if (notes.length() > 0) lines.add("  " + notes);
        lines.add("");
        return lines;
    }
}
