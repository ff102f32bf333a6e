// Stand-in for the host's preference dialog: the pages as tabs; OK runs each page's doOk(true), then onOk.
package com.uvc.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.utils.LocaleUtils;

public class PreferenceDialog extends JDialog {
    private static final String BUNDLE = "Resources/MainPackage/LocaleInfo";

    public PreferenceDialog(Frame owner, PluggablePanelInterface[] pages, Runnable onOk) {
        super(owner, LocaleUtils.getString(BUNDLE, "Preferences"), true);
        List<PluggablePanelInterface> shown = new ArrayList<>();
        JTabbedPane tabs = new JTabbedPane();
        for (PluggablePanelInterface page : pages) {
            if (page == null) continue;
            page.initialize(this, null);
            shown.add(page);
            tabs.addTab(page.getTitle().substring(page.getTitle().lastIndexOf('\\') + 1), page.getIcon(PluggablePanelInterface.IconType.SMALL), page.getPanel());
        }
        JButton ok = new JButton(LocaleUtils.getString(BUNDLE, "OK"));
        ok.addActionListener(e -> {
            for (PluggablePanelInterface page : shown) {
                if (!page.doOk(true)) {
                    tabs.setSelectedComponent(page.getPanel());
                    return;
                }
            }
            dispose();
            if (onOk != null) onOk.run();
        });
        JButton cancel = new JButton(LocaleUtils.getString(BUNDLE, "Cancel"));
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getRootPane().setDefaultButton(ok);
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }
}
