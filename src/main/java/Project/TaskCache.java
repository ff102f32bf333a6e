/*
 * Caches project task lists per (user, folder) pair in a map of soft references keyed by a packed
 * long. collectTasks serves the lists, loading a missing one through ProjectQuery type 10 and
 * storing it; storeTask and removeTask patch a held list after an edit, while the remove methods
 * and drainReferenceQueue drop entries. Every map access happens under the instance lock, and a
 * load runs inside that lock, so two callers never load the same folder at once.
 */
package Project;

import Project.data.ProjectQuery;

import com.uvc.UVCApplication;
import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;
import com.uvc.database.ResultSetInterface;
import com.uvc.utils.UVCLogger;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import shared.UserPreferences;

/**
 * The project tasks of each (user, folder) group, held through soft references so the memory
 * can be reclaimed. A group that is missing or was reclaimed is loaded again when asked for.
 */
class TaskCache {
    private final UVCApplication application;
    private final HashMap groups = new HashMap();
    private final ReferenceQueue queue = new ReferenceQueue();

    /** A group's task list, remembering its key so it can be dropped once reclaimed. */
    private static final class Group extends SoftReference {
        /**
         * The map key, kept because after reclamation the reference no longer reaches its list.
         */
        final Long key;

        Group(Long key, ArrayList tasks, ReferenceQueue queue) {
            super(tasks, queue);
            this.key = key;
        }
    }

    TaskCache(UVCApplication application, UserPreferences preferences) {
        this.application = application;
    }

    private static Long key(int userCode, int folderCode) {
        // User in the high 32 bits, folder in the low; the mask stops a negative folder code from
        // sign-extending over the user, so user 3 and folder -1 give 0x00000003FFFFFFFF.
        return ((long) userCode << 32) | (folderCode & 0xffffffffL);
    }

    /** After a preference change every group is loaded anew. */
    synchronized void reloadPreferences() {
        groups.clear();
    }

    /** Drops the groups the garbage collector reclaimed; true if there were any. */
    synchronized boolean drainReferenceQueue() {
        boolean released = false;
        for (Group group; (group = (Group) queue.poll()) != null; released = true) {
            // The key may already hold a newer group loaded after this one was cleared, so only
            // this same object is removed.
            if (groups.get(group.key) == group) groups.remove(group.key);
        }
        return released;
    }

    /** Drops the groups of every user not in keep. */
    synchronized void removeStaleGroups(UserInfoData[] keep) {
        for (Iterator it = groups.keySet().iterator(); it.hasNext();) {
            // The arithmetic shift and int cast recover the user half of the key.
            int userCode = (int) (((Long) it.next()) >> 32);
            boolean kept = false;
            // Null users in keep match nothing.
            for (UserInfoData user : keep) kept |= (user != null && user.getUserCode() == userCode);
            if (!kept) it.remove();
        }
    }

    /** Drops the user's groups; true if there were any. */
    synchronized boolean removeGroup(int userCode) {
        boolean removed = false;
        for (Iterator it = groups.keySet().iterator(); it.hasNext();) {
            if ((int) (((Long) it.next()) >> 32) == userCode) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    /** The cached tasks of the folder, or null when they are not held. */
    synchronized Object findGroup(int userCode, int folderCode) {
        Group group = (Group) groups.get(key(userCode, folderCode));
        return group == null ? null : group.get();
    }

    /** Appends the tasks of the users' folders to out, loading each folder that is not held. */
    void collectTasks(UserInfoData[] users, GroupFolderData[] folders, ArrayList out) {
        for (GroupFolderData folder : folders) {
            boolean selected = false;
            // A folder is loaded only when its owner is among users.
            for (UserInfoData user : users) selected |= (user != null && user.getUserCode() == folder.getUserCode());
            if (!selected) continue;
            ArrayList tasks;
            synchronized (this) {
                tasks = (ArrayList) findGroup(folder.getUserCode(), folder.getFolderCode());
                if (tasks == null) {
                    // A failed query yields an empty list, which is stored like any other and
                    // served until reclaimed or cleared.
                    tasks = load(users, folder);
                    groups.put(key(folder.getUserCode(), folder.getFolderCode()),
                            new Group(key(folder.getUserCode(), folder.getFolderCode()), tasks, queue));
                }
                // out receives the same task objects the cache holds, not copies.
                out.addAll(tasks);
            }
        }
    }

    /** Puts the task into its recipient's group of its folder, replacing the stored version. */
    synchronized void storeTask(ProjectTask task, boolean added) {
        ArrayList tasks = (ArrayList) findGroup(task.recipientUserCode, task.getFolderId());
        // A group that is not held is left alone; its next load reads the server.
        if (tasks == null) return;
        // A newly added task skips the lookup; indexOf matches by task id through
        // ProjectTask.equals.
        int index = added ? -1 : tasks.indexOf(task);
        if (index >= 0) {
            // An existing task is replaced in place, keeping its position in the list.
            tasks.set(index, task);
        } else {
            // Otherwise any stored task with the same id is removed and the new one appended, so
            // the list holds no duplicate ids.
            tasks.remove(task);
            tasks.add(task);
        }
    }

    synchronized void removeTask(ProjectTask task) {
        ArrayList tasks = (ArrayList) findGroup(task.recipientUserCode, task.getFolderId());
        if (tasks != null) tasks.remove(task);
    }

    /** Reads the folder's task rows; a row that fails is logged and skipped. */
    private ArrayList load(UserInfoData[] users, GroupFolderData folder) {
        ArrayList tasks = new ArrayList();
        ResultSetInterface rs = new ProjectQuery(10, users, new GroupFolderData[]{folder}, true, application).execute();
        if (rs == null) return tasks;
        while (rs.moveNext()) {
            try {
                int taskId = rs.getLong(0);
                int sortKey = rs.getLong(22);
                // The server's modification time is converted to local time below; a null stays
                // null.
                Date modified = rs.getDate(18);
                // Access type is fixed at 0 here, so tasks loaded this way never report isLocked.
                tasks.add(new ProjectTask(taskId, rs.getLong(2), rs.getLong(1), rs.getLong(17), 0, rs.getShort(3),
                        rs.getString(9), rs.getStringNoNull(4), rs.getShort(8), rs.getShort(21), rs.getShort(7),
                        rs.getDate(5), rs.getDate(6), rs.getLong(15), rs.getString(10), rs.getString(11),
                        rs.getFloat(12), rs.getDate(14),
                        modified == null ? null : application.getGlobalPool().convertServerTimeToLocalTime(modified).getTime(),
                        rs.getLong(13), rs.getLong(23), rs.getShort(16), rs.getShort(19), rs.getString(20),
                        sortKey == 0 ? ProjectTask.computeSortKey(taskId) : sortKey));
            } catch (Throwable throwable) {
                // The failing row is skipped and reading continues with the next.
                UVCLogger.log(throwable, "SelectUserProjectTasks: " + throwable, false);
            }
        }
        rs.close();
        return tasks;
    }
}
