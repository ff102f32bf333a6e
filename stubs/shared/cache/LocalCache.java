// Stand-in for the host's local copy of server data; the database stand-in is local, so no copy is kept.
package shared.cache;

import com.uvc.services.GlobalPoolInterface;

public final class LocalCache {

    /** Drops the local copy of a user's data of a module; there is none while local caching is off. */
    public static void clearUser(GlobalPoolInterface pool, int userCode, int module) {
    }
}
