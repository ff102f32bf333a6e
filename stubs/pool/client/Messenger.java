// Stand-in for the host's messenger module: user lists from the USERS table; messages to other clients are logged in the outbox.
package pool.client;

import com.uvc.data.UserInfoData;
import com.uvc.database.ResultSetInterface;
import com.uvc.services.MessengerModuleInterface;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

public class Messenger implements MessengerModuleInterface {
    private final GlobalPool pool;

    public Messenger(GlobalPool pool) {
        this.pool = pool;
    }

    /** UVCLIST: every user but the logged-in one; UVCLISTSTATIC: every user. Fresh objects on each call. */
    @Override public UserInfoData[] getUserInfoData(UserInfoType type) {
        ResultSetInterface rows = pool.query("SELECT USER_CODE, HANDLE, FIRST_NAME, LAST_NAME, EMAIL FROM USERS"
                + " WHERE USER_CODE <> ? OR ? ORDER BY HANDLE", pool.getUserIDCode(), type == UserInfoType.UVCLISTSTATIC);
        List<UserInfoData> users = new ArrayList<>();
        while (rows.moveNext()) {
            String fullName = (rows.getStringNoNull(2) + ' ' + rows.getStringNoNull(3)).trim();
            String handle = rows.getString(1);
            if (fullName.isEmpty()) fullName = handle;
            users.add(new UserInfoData(0, rows.getLong(0), fullName, fullName, handle,
                    null, 0, rows.getStringNoNull(4), 0, 0));
        }
        return users.toArray(new UserInfoData[0]);
    }

    /** No other client runs against this stand-in: the message is appended to outbox/messages.log. */
    @Override public boolean sendMessageCmd(int command, int messageType, MessageFlags flags, MessageStatus status,
                                            String recipients, String body, Object attachment, int priority, boolean queue) {
        File outbox = pool.getOutboxFolder();
        outbox.mkdirs();
        String line = command + "\t" + messageType + "\t" + flags + "\t" + recipients + "\t"
                + String.valueOf(body).replace("\r", "\\r") + System.lineSeparator();
        try {
            Files.write(new File(outbox, "messages.log").toPath(), line.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
