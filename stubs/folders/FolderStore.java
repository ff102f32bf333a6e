// Stand-in for the host folder module's access to a user's folders (through shared.UserPreferences and the FOLDERS table).
package folders;

import com.uvc.core.AbstractApplication;
import com.uvc.data.GroupFolderData;
import java.util.ArrayList;
import java.util.List;
import pool.client.GlobalPool;
import shared.UserPreferences;

class FolderStore {
    private final GlobalPool pool;
    private final UserPreferences preferences;
    private final int userCode;
    private final GroupFolderData.RecordType type;

    FolderStore(AbstractApplication application, int userCode, GroupFolderData.RecordType type) {
        this.pool = (GlobalPool) application.getGlobalPool();
        this.preferences = (UserPreferences) application.getUserPreferenceData();
        this.userCode = userCode;
        this.type = type;
    }

    /** The user's own folders of the type, the default one aside. */
    List<GroupFolderData> list() {
        List<GroupFolderData> folders = new ArrayList<>();
        for (GroupFolderData folder : preferences.getGroupFolderData(type, false)) if (folder.getUserCode() == userCode) folders.add(folder);
        return folders;
    }

    int add(String name) {
        return preferences.createFolder(type, name, false).getFolderCode();
    }

    void rename(int folderCode, String name) {
        pool.update("UPDATE FOLDERS SET NAME = ? WHERE FOLDER_CODE = ? AND USER_CODE = ?", name, folderCode, userCode);
    }

    /** Deletes the folder; its tasks move to the default folder (code 0). */
    void delete(GroupFolderData folder) {
        pool.update("UPDATE TASKS SET FOLDER_CODE = 0 WHERE OWNER_CODE = ? AND FOLDER_CODE = ?", userCode, folder.getFolderCode());
        preferences.deleteFolder(folder);
    }
}
