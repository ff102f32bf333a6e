// Stand-in for the contacts module's user picker button; the picker itself belongs to that module and is not rebuilt here.
package contacts.ui;

import java.awt.event.ActionListener;
import javax.swing.JButton;
import com.uvc.utils.LocaleUtils;

public class UserPickerButton extends JButton {
    public UserPickerButton(int module, ActionListener listener) {
        super(LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Users"));
        setFocusable(false);
        setActionCommand("ShareAction"); // the sharing of the user's sheets, handled by the listener
        addActionListener(listener);
    }
}
