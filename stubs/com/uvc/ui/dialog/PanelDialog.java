// Stand-in for the host's dialog showing one panel under a help banner, with the given buttons.
package com.uvc.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import javax.swing.JPanel;

public class PanelDialog extends WizardDialog {
    private final JPanel panel;
    private final String help;
    private final Banner buttons;

    public PanelDialog(Frame owner, boolean modal, JPanel panel, String title, String help, Banner buttons) {
        super(owner, modal);
        setTitle(title);
        this.panel = panel;
        this.help = help;
        this.buttons = buttons;
    }

    public void initDialog() {
        getContentPane().removeAll();
        getContentPane().add(new BannerPanel(null, help, null), BorderLayout.NORTH);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(new ButtonPanel(this, buttons), BorderLayout.SOUTH);
    }
}
