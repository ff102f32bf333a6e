// Stand-in for the host's task-record writer: stores the task window's record in the TASKS table.
package persistence.project;

import com.uvc.services.GlobalPoolInterface;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import pool.client.GlobalPool;
import records.tasks.ItemHelper;
import records.tasks.TaskRecord;

public final class ProjectSaver {
    /** The record fields setFieldDirty names, and their columns. */
    private static final Map<String, String> COLUMNS = new LinkedHashMap<>();

    static {
        COLUMNS.put("TaskGroupCode", "FOLDER_CODE");
        COLUMNS.put("TaskType", "TASK_TYPE");
        COLUMNS.put("Status", "STATUS");
        COLUMNS.put("Priority", "PRIORITY");
        COLUMNS.put("Subject", "SUBJECT");
        COLUMNS.put("Notes", "NOTES");
        COLUMNS.put("CategoryLinks", "CATEGORIES");
        COLUMNS.put("AccessType", "ACCESS_TYPE");
        COLUMNS.put("StartDate", "START_DATE");
        COLUMNS.put("DueDate", "DUE_DATE");
        COLUMNS.put("CompletedDate", "COMPLETED_DATE");
        COLUMNS.put("TotalWork", "TOTAL_WORK");
        COLUMNS.put("ActualWork", "ACTUAL_WORK");
        COLUMNS.put("CompletedPercentage", "PERCENT_COMPLETE");
        COLUMNS.put("CustomFieldValues", "CUSTOM_FIELDS");
        COLUMNS.put("TaskRecipients", "RECIPIENTS");
        COLUMNS.put("ContactLinks", "CONTACT_LINKS");
    }

    private static Object value(TaskRecord r, String field) {
        switch (field) {
            case "TaskGroupCode": return r.folderCode;
            case "TaskType": return r.taskType;
            case "Status": return r.status;
            case "Priority": return r.priority;
            case "Subject": return r.subject;
            case "Notes": return r.notes;
            case "CategoryLinks": return r.categories;
            case "AccessType": return r.accessType;
            case "StartDate": return r.startDate;
            case "DueDate": return r.dueDate;
            case "CompletedDate": return r.completedDate;
            case "TotalWork": return r.totalWork;
            case "ActualWork": return r.actualWork;
            case "CompletedPercentage": return r.percentComplete;
            case "CustomFieldValues": return r.customFields;
            case "TaskRecipients": return r.recipientValues;
            default: return r.contactLinks;
        }
    }

    /**
     * A new record is inserted for ownerCode with all its fields (its id is put into record.code); a stored one gets
     * its dirty fields, and moving it to another folder also writes its parent (shareMode). Returns whether it was stored.
     */
    public static boolean save(GlobalPoolInterface globalPool, ItemHelper helper, boolean isNew, int ownerCode, boolean notify) {
        GlobalPool pool = (GlobalPool) globalPool;
        TaskRecord record = helper.record;
        Date now = new Date();
        if (isNew) {
            StringBuilder names = new StringBuilder("OWNER_CODE, CREATOR_CODE, MODIFIED_BY, PARENT_ID, FLAGS, CREATED, MODIFIED");
            StringBuilder marks = new StringBuilder("?, ?, ?, ?, ?, ?, ?");
            List<Object> values = new ArrayList<>(List.of(ownerCode, record.userIdCode, record.userIdCode, record.shareMode, record.flags, now, now));
            for (Map.Entry<String, String> column : COLUMNS.entrySet()) {
                names.append(", ").append(column.getValue());
                marks.append(", ?");
                values.add(value(record, column.getKey()));
            }
            record.code = pool.insert("INSERT INTO TASKS (" + names + ") VALUES (" + marks + ")", values.toArray());
            record.owner = ownerCode;
            record.creatorCode = record.userIdCode;
            record.created = now;
        } else {
            StringBuilder sets = new StringBuilder("MODIFIED = ?, MODIFIED_BY = ?, FLAGS = ?");
            List<Object> values = new ArrayList<>(List.of(now, record.userIdCode, record.flags));
            for (Map.Entry<String, String> column : COLUMNS.entrySet()) {
                if (!record.isFieldDirty(column.getKey())) continue;
                sets.append(", ").append(column.getValue()).append(" = ?");
                values.add(value(record, column.getKey()));
            }
            if (record.isFieldDirty("TaskGroupCode")) {
                sets.append(", PARENT_ID = ?");
                values.add(record.shareMode);
            }
            values.add(record.code);
            if (pool.update("UPDATE TASKS SET " + sets + " WHERE TASK_ID = ?", values.toArray()) == 0) return false;
        }
        pool.update("UPDATE TASKS SET DURATION = COALESCE(DATEDIFF(DAY, START_DATE, DUE_DATE), 0) WHERE TASK_ID = ?", record.code);
        record.modified = now;
        for (String field : COLUMNS.keySet()) record.setFieldDirty(field, false);
        helper.assignedUserCodes.clear(); // the stored recipients are now the loaded ones
        for (String part : record.recipientValues.split(",")) if (!part.trim().isEmpty()) helper.assignedUserCodes.add(Integer.valueOf(part.trim()));
        return record.code != 0;
    }
}
