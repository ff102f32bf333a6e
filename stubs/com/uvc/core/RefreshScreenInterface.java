// Stand-in for the host's screen-refresh callback.
package com.uvc.core;

public interface RefreshScreenInterface {
    enum RefreshType { NORMAL, ACCOUNTMAINTENANCE, REFRESHCACHE, UPDATEPREFFOLDERS, UPDATEPREFCUSTOMFIELDS, REFRESHUSERCACHE, RECONNECTNOTIFY }

    void refreshScreen(RefreshType refreshType, Object object);
}
