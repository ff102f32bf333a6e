// Stand-in for the host's messenger module (user lists and messages to other clients).
package com.uvc.services;

import com.uvc.data.UserInfoData;

public interface MessengerModuleInterface {
    /** UVCLIST: users the logged-in user may see; UVCLISTSTATIC: all users. */
    enum UserInfoType { UVCLIST, UVCLISTSTATIC }

    enum MessageFlags { DEFAULT, REALTIMESERVER }

    enum MessageStatus { DEFAULT }

    UserInfoData[] getUserInfoData(UserInfoType type);

    boolean sendMessageCmd(int command, int messageType, MessageFlags flags, MessageStatus status, String recipients,
                           String body, Object attachment, int priority, boolean queue);
}
