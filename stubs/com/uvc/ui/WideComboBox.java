// Stand-in for the host's combo box whose popup may be wider than the box.
package com.uvc.ui;

import java.awt.Dimension;
import javax.swing.JComponent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class WideComboBox extends ComboBox {
    private int popupWidth;

    public WideComboBox() {
        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                Object popup = getUI().getAccessibleChild(WideComboBox.this, 0);
                if (popupWidth > getWidth() && popup instanceof JComponent) {
                    JComponent c = (JComponent) popup;
                    c.setPreferredSize(new Dimension(popupWidth, c.getPreferredSize().height));
                }
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    public void setPopupWidth(int width) {
        popupWidth = width;
    }
}
