// Stand-in for the host's styled label: HEADER and TITLE are bold, VALUE is plain.
package com.uvc.ui;

import java.awt.Font;
import javax.swing.JLabel;

public class StyledLabel extends JLabel {
    public StyledLabel() {
    }

    public StyledLabel(LabelStyle style) {
        if (style != LabelStyle.VALUE) setFont(getFont().deriveFont(Font.BOLD, getFont().getSize2D() + (style == LabelStyle.TITLE ? 2 : 0)));
    }

    public void setLocaleText(String bundle, String key) {
        setText(LocalizedAction.text(bundle, key));
    }
}
