// Stand-in for the host's task record (one class for the records.tasks. and tasks.record. names): a row of the TASKS table.
package records.tasks;

import com.uvc.core.AbstractApplication;
import com.uvc.data.ContactInfoData;
import com.uvc.database.ResultSetInterface;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class TaskRecord {
    /** The columns read(...) expects, in this order. */
    public static final String COLUMNS = "TASK_ID, OWNER_CODE, PARENT_ID, FOLDER_CODE, TASK_TYPE, SUBJECT, DESCRIPTION, NOTES,"
            + " CATEGORIES, STATUS, IMPORTANCE, PRIORITY, START_DATE, DUE_DATE, COMPLETED_DATE, CREATOR_CODE, PERCENT_COMPLETE,"
            + " REMINDER_DATE, REMINDER_FLAG, MODIFIED, CREATED, DURATION, POSITION, COLOR_INDEX, SORT_KEY, ACCESS_TYPE, FLAGS,"
            + " TOTAL_WORK, ACTUAL_WORK, CUSTOM_FIELDS, CONTACT_LINKS, RECIPIENTS, MODIFIED_BY";

    private final Set<String> dirtyFields = new HashSet<>();

    /** Task id; 0 = not stored yet. */
    public int code;
    public int owner;
    /** The parent task id (0 = top level). */
    public int shareMode;
    public int folderCode;
    /** 5 task, 6 group. */
    public int taskType = 5;
    public String subject = "";
    public String description;
    public String notes;
    public String categories = "";
    public int status;
    public int importance;
    public int priority = 1;
    public Date startDate;
    public Date dueDate;
    public Date completedDate;
    public int creatorCode;
    public float percentComplete;
    public Date reminderDate;
    public Date modified;
    public Date created;
    public int duration;
    public int position;
    public int colorIndex;
    public int sortKey;
    /** Bit 0: private. */
    public int accessType;
    /** Bit 4096: has attachments. */
    public int flags;
    public int totalWork;
    public int actualWork;
    public String customFields = "";
    public String contactLinks = "";
    /** Changed recipients (comma-separated user codes), null when unchanged. */
    public String recipients;
    /** The recipients to store (comma-separated user codes). */
    public String recipientValues = "";
    /** Changed linked contacts, null when unchanged. */
    public ContactInfoData[] contacts;
    /** The user who saves the record. */
    public int userIdCode;

    public TaskRecord(AbstractApplication application) {
    }

    /** Marks a field (TaskGroupCode, TaskType, Status, Priority, Subject, Notes, ...) to be written by the next save. */
    public void setFieldDirty(String field, boolean dirty) {
        if (dirty) dirtyFields.add(field);
        else dirtyFields.remove(field);
    }

    public boolean isFieldDirty(String field) {
        return dirtyFields.contains(field);
    }

    /** Reads the current row of a result with the columns of COLUMNS; false when there is no row. */
    public boolean read(ResultSetInterface row) {
        code = row.getLong(0);
        owner = row.getLong(1);
        shareMode = row.getLong(2);
        folderCode = row.getLong(3);
        taskType = row.getShort(4);
        subject = row.getStringNoNull(5);
        description = row.getString(6);
        notes = row.getString(7);
        categories = row.getStringNoNull(8);
        status = row.getShort(9);
        importance = row.getShort(10);
        priority = row.getShort(11);
        startDate = row.getDate(12);
        dueDate = row.getDate(13);
        completedDate = row.getDate(14);
        creatorCode = row.getLong(15);
        percentComplete = row.getFloat(16);
        reminderDate = row.getDate(17);
        modified = row.getDate(19);
        created = row.getDate(20);
        duration = row.getLong(21);
        position = row.getLong(22);
        colorIndex = row.getShort(23);
        sortKey = row.getLong(24);
        accessType = row.getLong(25);
        flags = row.getLong(26);
        totalWork = row.getLong(27);
        actualWork = row.getLong(28);
        customFields = row.getStringNoNull(29);
        contactLinks = row.getStringNoNull(30);
        recipientValues = row.getStringNoNull(31);
        userIdCode = row.getLong(32);
        recipients = null;
        contacts = null;
        dirtyFields.clear();
        return code != 0;
    }
}
