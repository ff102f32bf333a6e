// Stand-in for the host's contract for a module's data cache, read by other modules.
package com.uvc.module;

import com.uvc.core.ApplicationInterface;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;
import java.util.List;

public interface ModuleCacheInterface {
    void refreshCache(int messageType, int userCode, String[] fields);

    void setModuleSelectedUsers(ApplicationInterface.ModuleType moduleType, UserInfoData[] users, GroupFolderData[] folders);

    List getModuleDataVector(ApplicationInterface.ModuleType moduleType, Object filter, RefreshScreenInterface refresh);

    void setModuleSearchCriteria(ApplicationInterface.ModuleType moduleType, Object criteria);

    boolean isDataFound(ApplicationInterface.ModuleType moduleType, Object data);
}
