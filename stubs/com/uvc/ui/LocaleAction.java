// Stand-in for the host's action object made by LocalizedAction.create (also called LocaleAction).
package com.uvc.ui;

import java.awt.event.ActionListener;

public class LocaleAction extends LocalizedAction {
    LocaleAction(String name, String shortText, String command, ActionListener listener) {
        super(name, shortText, command, listener);
    }
}
