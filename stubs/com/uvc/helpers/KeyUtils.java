// Stand-in for the host's keyboard helpers.
package com.uvc.helpers;

import com.uvc.utils.SystemUtils;
import java.awt.event.KeyEvent;

public final class KeyUtils {

    public static boolean isDeleteKey(int keyCode) {
        return keyCode == KeyEvent.VK_DELETE || (keyCode == KeyEvent.VK_BACK_SPACE && SystemUtils.isMac());
    }
}
