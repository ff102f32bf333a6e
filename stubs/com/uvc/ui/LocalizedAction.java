// Stand-in for the host's localized action factory; the action command is the exact literal given.
package com.uvc.ui;

import com.uvc.utils.LocaleUtils;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.AbstractAction;

public class LocalizedAction extends AbstractAction {
    private final ActionListener listener;

    LocalizedAction(String name, String shortText, String command, ActionListener listener) {
        super(name);
        putValue(SHORT_DESCRIPTION, shortText);
        putValue(ACTION_COMMAND_KEY, command);
        this.listener = listener;
    }

    /** Text of key in bundle; a null bundle means the key is the text itself. */
    static String text(String bundle, String key) {
        return key == null ? null : LocaleUtils.getString(bundle, key);
    }

    public static LocalizedAction create(String bundle, String key, String command, ActionListener listener) {
        String text = text(bundle, key);
        return new LocalizedAction(text, text, command, listener);
    }

    public static LocalizedAction create(String bundle, String key, String textKey, String command, ActionListener listener) {
        return new LocalizedAction(text(bundle, textKey), text(bundle, key), command, listener);
    }

    public static LocalizedAction create(String bundle, String key, String textKey, String command, ActionListener listener,
                                      boolean a, boolean b, boolean c) {
        return create(bundle, key, textKey, command, listener);
    }

    public static LocalizedAction createToolbarAction(String bundle, String key, String textKey, String command, ActionListener listener) {
        return new LocalizedAction(text(bundle, key), text(bundle, textKey), command, listener);
    }

    public static LocalizedAction createLink(String bundle, String key, String command, ActionListener listener) {
        return create(bundle, key, command, listener);
    }

    /** A button passes on its own command (the action's, unless the caller set another); other sources the action's. */
    public void actionPerformed(ActionEvent e) {
        String command = e.getSource() instanceof javax.swing.AbstractButton ? e.getActionCommand() : (String) getValue(ACTION_COMMAND_KEY);
        if (listener != null) listener.actionPerformed(new ActionEvent(e.getSource(), e.getID(), command, e.getModifiers()));
    }
}
