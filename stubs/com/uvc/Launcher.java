// Stand-in for the host application's start: a frame that loads the project module the way the host does.
package com.uvc;

import Project.MainPanel;
import com.uvc.data.ModuleActionComponentData;
import com.uvc.module.ModuleActionComponentInterface;
import com.uvc.module.PluggableModuleInterface;
import com.uvc.services.UserPreferenceDataInterface;
import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class Launcher {
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            JFrame frame = start();
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    System.exit(0); // the host ends with its main window, after the module saved its settings and cleaned up
                }
            });
            frame.setVisible(true);
        });
    }

    /** Builds the host frame around a new MainPanel, in the host's call order; the caller shows it. */
    public static JFrame start() {
        JFrame frame = new JFrame("Projects");
        UVCApplication application = new UVCApplication();
        MainPanel module = new MainPanel(frame, application.getGlobalPool(), application);
        JMenuBar menuBar = new JMenuBar();
        JMenu viewMenu = new JMenu("View");
        JToolBar toolBar = new JToolBar();
        List<?> menuItems = module.setupMainMenuItems(ModuleActionComponentInterface.LoadingPhase.PHASE1);
        List<?> toolbarItems = module.setupToolbarItems(ModuleActionComponentInterface.LoadingPhase.PHASE1);
        for (Object o : menuItems) {
            ModuleActionComponentData item = (ModuleActionComponentData) o;
            if (item.getParentType() == ModuleActionComponentInterface.ParentType.MENUBAR) {
                JMenu menu = (JMenu) item.getComponent();
                updateBeforeShowing(module, menu, ModuleActionComponentInterface.ParentType.DEFAULT);
                menuBar.add(menu);
            } else {
                viewMenu.add(item.getComponent());
            }
        }
        updateBeforeShowing(module, viewMenu, ModuleActionComponentInterface.ParentType.VIEW);
        menuBar.add(viewMenu);
        JMenu editMenu = new JMenu("Edit"); // the host's Undo of the last undoable operation (e.g. a delete)
        JMenuItem undo = editMenu.add("Undo");
        undo.setAccelerator(KeyStroke.getKeyStroke("ctrl Z"));
        undo.addActionListener(e -> { if (application.getUndoManager().canUndo()) application.getUndoManager().undo(); });
        editMenu.add("Preferences...").addActionListener(e -> application.showPreferenceDialog(frame,
                module.getPreferencePanels(PluggableModuleInterface.PreferencePanelType.NORMAL), application::applyPreferences));
        menuBar.add(editMenu);
        for (Object o : toolbarItems) toolBar.add(((ModuleActionComponentData) o).getComponent());
        module.initialize();
        JPanel panel = module.getPanel();
        panel.addComponentListener(module.getPanelListener());
        panel.setVisible(false); // the host shows the module panel once the frame is up, as when switching modules
        frame.setJMenuBar(menuBar);
        frame.getContentPane().add(toolBar, BorderLayout.NORTH);
        frame.getContentPane().add(panel, BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                panel.setVisible(true);
            }

            @Override
            public void windowClosing(WindowEvent e) {
                module.saveUserProperties(UserPreferenceDataInterface.StoreType.LOCALSTORE);
                module.cleanup();
            }
        });
        frame.setSize(1100, 700);
        return frame;
    }

    private static void updateBeforeShowing(MainPanel module, JMenu menu, ModuleActionComponentInterface.ParentType type) {
        menu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) { module.updateUIMainMenu(menu, type); }
            public void menuDeselected(MenuEvent e) { }
            public void menuCanceled(MenuEvent e) { }
        });
    }
}
