/*
 * Holds one project task in public fields, filled by one of four constructors: from keys only,
 * from a host TaskRecord, from a column-by-column row of the project task query, or as a copy.
 * Every constructor except the blank one chains to the key constructor, so such a task starts with
 * recipientUserCode equal to its owner until the copy constructor overwrites it. Identity is the
 * task id alone, which lets an edited copy replace its stored original in a list. The static day
 * helpers convert between dates and fractional days at 86,400,000 ms per day.
 */
package Project;

import java.util.Date;

import shared.item.TaskItem;

import records.tasks.TaskRecord;

/**
 * One project task (type 5) or task group (type 6) as the sheets, the cache and the edits hold
 * it. attachment is the task's Gantt row (a TaskBar) while a sheet shows it.
 */
public class ProjectTask extends TaskItem {
    public int taskId, ownerCode, recipientUserCode, parentCode, accessType, type;
    public int creatorCode, duration, position, sortKey;
    public short importance, reminderFlag, colorIndex;
    public float progress;
    public String title = "", subject = "", description, notes, categories;
    public Date startDate, endDate, reminderDate, modifiedDate, creationDate, completedDate;
    public Object attachment;
    /** Read state in the low four bits (2 unread, 1 read). */
    public int flags;

    /** A blank task, shown in place of an unknown one. */
    public ProjectTask() {
    }

    /** A task that is known only by its keys; the editor loads the rest. */
    public ProjectTask(int taskId, int ownerCode, int accessType, int type, int folderCode) {
        this.taskId = taskId;
        this.ownerCode = ownerCode;
        // The recipient starts as the owner; TaskCache files a task under recipientUserCode and
        // its folder.
        this.recipientUserCode = ownerCode;
        this.accessType = accessType;
        this.type = type;
        this.folderId = folderCode;
    }

    /** A task read as a host task record. */
    public ProjectTask(TaskRecord record) {
        this(record.code, record.owner, record.accessType, record.taskType, record.folderCode);
        // The parent link is taken from the record's shareMode field.
        parentCode = record.shareMode;
        // title and subject both start from the record's subject.
        title = subject = record.subject;
        description = record.description;
        notes = record.notes;
        categories = record.categories;
        startDate = record.startDate;
        endDate = record.dueDate;
        completedDate = record.completedDate;
        priority = (short) record.priority;
        status = (short) record.status;
        importance = (short) record.importance;
        progress = record.percentComplete;
        creatorCode = record.creatorCode;
        position = record.position;
        colorIndex = (short) record.colorIndex;
        // A stored sort key of 0 is replaced by the task id, so task 42 gets sort key 42.
        sortKey = record.sortKey == 0 ? computeSortKey(record.code) : record.sortKey;
        duration = record.duration;
    }

    /** A task row of the project task query (ProjectQuery type 10). */
    public ProjectTask(int taskId, int ownerCode, int parentCode, int folderCode, int accessType, short type,
            String description, String title, short status, short importance, short priority, Date startDate,
            Date endDate, int creatorCode, String notes, String categories, float progress, Date reminderDate,
            Date modifiedDate, int duration, int position, short reminderFlag, short colorIndex, String subject,
            int sortKey) {
        // accessType keeps the value given; rows from TaskCache.load pass 0, which isLocked never
        // treats as locked.
        this(taskId, ownerCode, accessType, type, folderCode);
        this.parentCode = parentCode;
        this.description = description;
        this.title = title;
        this.status = status;
        this.importance = importance;
        this.priority = priority;
        this.startDate = startDate;
        this.endDate = endDate;
        this.creatorCode = creatorCode;
        this.notes = notes;
        this.categories = categories;
        this.progress = progress;
        this.reminderDate = reminderDate;
        this.modifiedDate = modifiedDate;
        this.duration = duration;
        this.position = position;
        this.reminderFlag = reminderFlag;
        this.colorIndex = colorIndex;
        this.subject = subject;
        this.sortKey = sortKey;
    }

    /** A copy; the copy has no Gantt row of its own. */
    public ProjectTask(ProjectTask other) {
        this(other.taskId, other.ownerCode, other.parentCode, other.folderId, other.accessType, (short) other.type,
                other.description, other.title, other.status, other.importance, other.priority, other.startDate,
                other.endDate, other.creatorCode, other.notes, other.categories, other.progress, other.reminderDate,
                other.modifiedDate, other.duration, other.position, other.reminderFlag, other.colorIndex,
                other.subject, other.sortKey);
        // The chained key constructor set recipientUserCode to the owner, so the source's value is
        // copied back over it; creation and completion dates have no slot in the row constructor.
        recipientUserCode = other.recipientUserCode;
        creationDate = other.creationDate;
        completedDate = other.completedDate;
    }

    /** The sort key of a task stored without one: tasks then keep the order they were created in. */
    public static int computeSortKey(int taskId) {
        return taskId;
    }

    public static Date addDays(Date date, double days) {
        // Adds fixed 24-hour days rounded to the millisecond: 1.5 days adds 129,600,000 ms, and a
        // negative count moves back.
        return new Date(date.getTime() + Math.round(days * 86400000L));
    }

    public static Double getDaysBetween(Date from, Date to) {
        // Fractional days, negative when to precedes from: dates 36 hours apart give 1.5.
        return (to.getTime() - from.getTime()) / 86400000.0;
    }

    /** Days from start to end, or the stored duration while a date is missing. */
    public double getDuration() {
        // With both dates 2.5 days apart the result is 2.5; with either missing, a stored duration
        // of 3 yields 3.0.
        return (startDate != null && endDate != null) ? getDaysBetween(startDate, endDate) : duration;
    }

    public int getId() {
        return taskId;
    }

    public int getUserCode() {
        return ownerCode;
    }

    public int getCreatorUserCode() {
        return creatorCode;
    }

    /** Read-only access (low four bits 1) locks the task against edit, move and delete. */
    public boolean isLocked() {
        // Only the low four bits count: accessType 17 and 1 lock the task, 2 and 16 do not.
        return (accessType & 15) == 1;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getNotes() {
        return notes;
    }

    public String getCategories() {
        return categories;
    }

    public float getPercentComplete() {
        return progress;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date date) {
        startDate = date;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date date) {
        endDate = date;
    }

    /** A project task is due when it ends. */
    public Date getDueDate() {
        return endDate;
    }

    public Date getCompletedDate() {
        return completedDate;
    }

    public void setCreationDate(Date date) {
        creationDate = date;
    }

    public void setModifiedDate(Date date) {
        modifiedDate = date;
    }

    public boolean equals(Object o) {
        // Tasks with the same id are equal whatever their other fields, so a copy equals its
        // original and List.indexOf or remove finds the stored version of an edited task.
        return (o instanceof ProjectTask) && ((ProjectTask) o).taskId == taskId;
    }

    public int hashCode() {
        return taskId;
    }

    public String toString() {
        return title;
    }
}
