// Stand-in for the host's task report: a task of the TASKS table as an HTML page.
package db.export;

import com.uvc.core.AbstractApplication;
import com.uvc.database.ResultSetInterface;
import java.text.DateFormat;
import pool.client.GlobalPool;

public class TaskExporter {
    /** The last loaded report. */
    public static class Report {
        public String title;
        /** HTML. */
        public String content;
    }

    private final GlobalPool pool;
    public final Report report = new Report();

    public TaskExporter(AbstractApplication application) {
        pool = (GlobalPool) application.getGlobalPool();
    }

    /** Builds the report of a task; a task not found gives a report with the title only. */
    public void load(int groupId, int taskId, String title, int folderId) {
        ResultSetInterface row = pool.query("SELECT SUBJECT, START_DATE, DUE_DATE, PERCENT_COMPLETE, CATEGORIES, NOTES"
                + " FROM TASKS WHERE TASK_ID = ? AND NOT DELETED", taskId);
        StringBuilder html = new StringBuilder("<html><body>");
        report.title = title;
        if (row.moveNext()) {
            report.title = row.getStringNoNull(0);
            DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
            html.append("<h2>").append(escape(report.title)).append("</h2><table>");
            line(html, "Start", row.getDate(1) == null ? "" : format.format(row.getDate(1)));
            line(html, "Due", row.getDate(2) == null ? "" : format.format(row.getDate(2)));
            line(html, "Complete", Math.round(row.getFloat(3)) + "%");
            line(html, "Categories", row.getStringNoNull(4));
            html.append("</table>").append(row.getStringNoNull(5));
        } else {
            html.append("<h2>").append(escape(title)).append("</h2>");
        }
        report.content = html.append("</body></html>").toString();
    }

    private static void line(StringBuilder html, String name, String value) {
        html.append("<tr><td>").append(name).append(":</td><td>").append(escape(value)).append("</td></tr>");
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
