// Stand-in for the task module's print page listing tasks (title, dates, percent complete), one line per task.
package tasks.print;

import java.awt.BorderLayout;
import java.awt.print.PageFormat;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import javax.swing.JLabel;
import com.klg.jclass.page.JCDocument;
import com.klg.jclass.page.JCFlow;
import com.klg.jclass.page.JCTextStyle;
import com.uvc.core.AbstractApplication;
import com.uvc.core.ApplicationInterface;
import com.uvc.data.UserInfoData;
import com.uvc.module.ModuleCacheInterface;
import com.uvc.utils.LocaleUtils;
import print.PageablePrintPanel;
import shared.item.TaskItem;

public class TaskListPrintPanel extends PageablePrintPanel {
    static final String BUNDLE = "Resources/MainPackage/LocaleInfo";
    final TaskItem[] tasks;

    public TaskListPrintPanel(AbstractApplication application, Properties properties, List users, UserInfoData[] selectedUsers,
                              Object handler, int view, int mode, TaskItem[] tasks, boolean selectedOnly, boolean preview) {
        setLayout(new BorderLayout());
        if (properties != null) this.properties = properties;
        // The tasks are printed as stored: read by id through the module's cache interface.
        if (handler instanceof ModuleCacheInterface && tasks != null)
            tasks = (TaskItem[]) ((ModuleCacheInterface) handler).getModuleDataVector(ApplicationInterface.ModuleType.TASK, tasks, null).toArray(new TaskItem[0]);
        this.tasks = tasks == null ? new TaskItem[0] : tasks;
    }

    protected void initializeComponents() {
        initPageSetup(getClass().getSimpleName(), true, getTitle(), "Letter", true, 0.5, 0.5, 0.5, 0.5);
        add(new JLabel(tasks.length + " " + LocaleUtils.getString(BUNDLE, "Items")), BorderLayout.NORTH);
        add(pageSetupPanel, BorderLayout.CENTER);
    }

    public String getTitle() {
        return LocaleUtils.getString(BUNDLE, "Task_List");
    }

    public boolean doOk(boolean confirmed) {
        if (confirmed) saveSettings();
        return true;
    }

    static String date(Date date) {
        return date == null ? "" : DateFormat.getDateInstance(DateFormat.SHORT).format(date);
    }

    /** The printed lines of one task. */
    List<String> lines(TaskItem task) {
        List<String> lines = new ArrayList<>();
        lines.add(task.getTitle() + "   " + date(task.getStartDate()) + " - " + date(task.getEndDate()) + "   " + Math.round(task.getPercentComplete()) + "%");
        return lines;
    }

    /** The header, then every task's lines, on as many pages as they need. */
    public Object prepareDocument(Object doc, PageFormat format, int pageIndex) {
        JCDocument document = new JCDocument();
        document.stringToTemplate("Page");
        document.setPageFormat(format);
        JCFlow flow = new JCFlow(document);
        int perPage = Math.max(1, (int) (format.getImageableHeight() / 16)) - 2, used = 0;
        flow.setCurrentTextStyle(JCTextStyle.HEADING5);
        flow.print(pageSetupPanel != null ? pageSetupPanel.getHeader() : getTitle());
        for (TaskItem task : tasks) {
            for (String line : lines(task)) {
                if (++used > perPage) {
                    flow.newPage();
                    used = 1;
                }
                flow.print(line);
            }
        }
        return document;
    }
}
