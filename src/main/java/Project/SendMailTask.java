package Project;

import com.uvc.ui.HtmlEditorPane;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.UVCLogger;

import db.export.TaskExporter;

import java.util.ArrayList;
import java.util.List;

/** The SendMailTask class manages the export project task mails.
    <p>Warning: Do not do any file IO operations, database access or other time consuming
    operations in the runSwingUpdate method! It will slow down all screen updates and
    usability of the client.*/
class SendMailTask implements com.uvc.ui.BackgroundTask {

    /**
     * Constructs a new mail task.
     */
    SendMailTask(MainPanel mainPanel, ProjectTask task) {
        this.mainPanel = mainPanel;
        this.task = task;
        // Created here, but only loaded in run, off the Swing thread.
        exporter = new TaskExporter(mainPanel.application);
    }

    /**
     * Loads the task data in the background.
     */
    @Override
    public void run() {
        exporter.load(task.getFolderId(), task.getId(),
                task.getTitle(), task.getFolderId());
    }

    /**
     * Send the created message via the interface.
     */
    @Override
    public void runSwingUpdate() {
        // The report content is put into an editor pane so the mail body can be taken from its
        // document text.
        HtmlEditorPane exportEditor = new HtmlEditorPane();
        exportEditor.setContent(exporter.report.content);
        mainPanel.setCursor(null);
        // A failure is logged and shown, and no mail is sent. The cursor has already been reset
        // above.
        try {
            String message = exportEditor.getDocument().getText(0,
                    exportEditor.getDocument().getLength());
            // Send the mail
            List<String> aList = new ArrayList<>();
            // Passed an empty recipient list.
            mainPanel.application.getBrowserHandler().sendMail(null, aList, LocaleUtils.getString
                    ("Resources/Project/LocaleInfo", "UVC_Project_Task:") + ' ' +
                    exporter.report.title, message, null, true, false);
        } catch (Throwable all) {
            UVCLogger.log(all, null, true);
        }
    }

    // Private instance data:

    final MainPanel mainPanel;
    final ProjectTask task;
    TaskExporter exporter;
}
