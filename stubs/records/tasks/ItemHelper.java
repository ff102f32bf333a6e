// Stand-in for the host's loader of a task record and its sub-records, for the task window.
package records.tasks;

import com.uvc.core.AbstractApplication;
import com.uvc.data.UserInfoData;
import com.uvc.database.ResultSetInterface;
import common.model.TaskAccessor;
import common.model.TaskRelations;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import pool.client.GlobalPool;

public class ItemHelper {
    private final GlobalPool pool;
    public final TaskRecord record;
    public final TaskAccessor accessor = new TaskAccessor();
    public final TaskRelations relations = new TaskRelations();
    /** The recipients' user codes as loaded. */
    public final List<Integer> assignedUserCodes = new ArrayList<>();
    /** The creator's name. */
    public String recordKey;
    public Date createdDate;
    public Date modifiedDate;

    public ItemHelper(AbstractApplication application) {
        pool = (GlobalPool) application.getGlobalPool();
        record = new TaskRecord(application);
    }

    /** Loads the task (by code, else by projectCode) unless level is 0; a task not found leaves record.code 0. */
    public void loadRecord(int code, int level, int folderCode, int projectCode) {
        if (level == 0) return;
        int id = code != 0 ? code : projectCode;
        ResultSetInterface row = pool.query("SELECT " + TaskRecord.COLUMNS + ", U.HANDLE FROM TASKS T LEFT JOIN USERS U"
                + " ON U.USER_CODE = T.CREATOR_CODE WHERE T.TASK_ID = ? AND NOT T.DELETED", id);
        if (!row.moveNext()) {
            record.code = 0;
            return;
        }
        record.read(row);
        recordKey = row.getString(33);
        createdDate = record.created;
        modifiedDate = record.modified;
        assignedUserCodes.clear();
        for (String part : record.recipientValues.split(",")) {
            if (!part.trim().isEmpty()) assignedUserCodes.add(Integer.valueOf(part.trim()));
        }
        accessor.code = assignedUserCodes.isEmpty() ? 0 : record.code;
        relations.code = record.reminderDate == null ? 0 : record.code;
    }

    /**
     * The chosen recipients as comma-separated user codes, or null when they are the loaded ones, compared as sets; the owner
     * of a stored task counts as loaded, as the editor checks the owner's row of a stored task.
     */
    public String extractRecipients(List chosen) {
        List<Integer> codes = codes(chosen);
        Set<Integer> loaded = new HashSet<>(assignedUserCodes);
        if (record.code != 0) loaded.add(record.owner);
        return new HashSet<>(codes).equals(loaded) ? null : join(codes);
    }

    /** The recipients to store for the chosen ones. */
    public String mergeRecipients(String recipients, List chosen) {
        return recipients != null ? recipients : join(codes(chosen));
    }

    /** The user codes of the chosen recipients, each once. */
    private static List<Integer> codes(List chosen) {
        List<Integer> codes = new ArrayList<>();
        if (chosen != null) {
            for (Object value : chosen) {
                Integer code = value instanceof UserInfoData ? Integer.valueOf(((UserInfoData) value).getUserCode()) : value instanceof Integer ? (Integer) value : null;
                if (code != null && !codes.contains(code)) codes.add(code); // each user once
            }
        }
        return codes;
    }

    private static String join(List<Integer> codes) {
        StringBuilder text = new StringBuilder();
        for (Integer code : codes) text.append(text.length() > 0 ? "," : "").append(code);
        return text.toString();
    }
}
