// Stand-in for the host's connection to its database server (implemented by pool.client.GlobalPool).
package com.uvc.services;

import com.uvc.database.RemoteProcedureInterface;
import java.util.Calendar;
import java.util.Date;

public interface GlobalPoolInterface {
    int getUserIDCode();
    Calendar convertServerTimeToLocalTime(Date serverTime);
    boolean isWorkingOffline();
    boolean isDisconnected();
    boolean isLocalCachingEnabled();
    RemoteProcedureInterface getRemoteProcedure(String name, int paramCount, Object options);
}
