// Stand-in for the host's per-module search state: the search text, selection and matching item ids.
package shared.item;

import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;
import java.util.HashSet;

public class SearchState {
    public String text = "";
    public UserInfoData[] users;
    public GroupFolderData[] folders;
    public RefreshScreenInterface listener;
    public HashSet matches = new HashSet();
    public HashSet exclusions = new HashSet();
    private long lastUpdate;

    /** True while the match sets have not been rebuilt since they were last marked stale. */
    public boolean checkExpired() {
        return lastUpdate == 0;
    }

    /** 0 marks the match sets stale. */
    public void setLastUpdate(long time) {
        lastUpdate = time;
    }
}
