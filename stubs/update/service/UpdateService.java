// Stand-in for the host's field-update service on the TASKS table. Field ids: 110 subject, 111 status,
// 112 priority, 113 categories, 115 percent complete, 117 assigned-to user.
package update.service;

import com.uvc.services.GlobalPoolInterface;
import java.util.Date;
import pool.client.GlobalPool;
import shared.item.ModuleItem;
import update.model.UpdateRecord;
import update.model.UpdateRequest;

public final class UpdateService {

    /** Inserts a new top-level task of ownerCode in the default folder; its id goes into request.record.code. */
    public static boolean insert(GlobalPoolInterface globalPool, UpdateRequest request, boolean notify, int ownerCode, boolean save) {
        UpdateRecord r = request.record;
        Date now = new Date();
        r.code = ((GlobalPool) globalPool).insert("INSERT INTO TASKS (OWNER_CODE, CREATOR_CODE, MODIFIED_BY, TASK_TYPE, SUBJECT,"
                + " DESCRIPTION, CREATED, MODIFIED) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                ownerCode, r.createdBy, r.modifiedBy, r.itemType, r.value == null ? "" : r.value, r.itemKey, now, now);
        return r.code != 0;
    }

    /** Sets the field of each item to the value at the same index (null values are skipped). */
    public static boolean updateField(GlobalPoolInterface globalPool, int fieldId, ModuleItem[] items, String[] values, boolean notify) {
        String column;
        switch (fieldId) {
            case 110: column = "SUBJECT"; break;
            case 111: column = "STATUS"; break;
            case 112: column = "PRIORITY"; break;
            case 113: column = "CATEGORIES"; break;
            case 115: column = "PERCENT_COMPLETE"; break;
            case 117: column = "RECIPIENTS"; break;
            default: return false;
        }
        GlobalPool pool = (GlobalPool) globalPool;
        boolean changed = false;
        for (int i = 0; i < items.length && i < values.length; i++) {
            if (items[i] == null || values[i] == null) continue;
            changed |= pool.update("UPDATE TASKS SET " + column + " = ?, MODIFIED = ?, MODIFIED_BY = ? WHERE TASK_ID = ?",
                    values[i], new Date(), pool.getUserIDCode(), items[i].getId()) > 0;
        }
        return changed;
    }
}
