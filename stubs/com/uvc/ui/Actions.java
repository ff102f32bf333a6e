// Stand-in for the host's action factory under its other name Actions (same as LocalizedAction).
package com.uvc.ui;

import java.awt.event.ActionListener;

public class Actions extends LocalizedAction {
    private Actions() {
        super(null, null, null, null);
    }

    public static LocaleAction createAction(String bundle, String key, String command, ActionListener listener) {
        return create(bundle, key, command, listener);
    }
}
