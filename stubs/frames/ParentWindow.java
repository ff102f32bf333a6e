// Stand-in for the host's window that shows a module's detail panel with its menus and toolbar, tracked by a WindowTracker.
package frames;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import com.uvc.core.MenuBuilder;
import com.uvc.data.ModuleActionComponentData;
import com.uvc.module.AbstractDetailPanel;
import com.uvc.services.WindowInterface;
import com.uvc.services.WindowMenuInterface;
import com.uvc.ui.support.WindowTracker;

public class ParentWindow extends JFrame implements WindowInterface {
    private final AbstractDetailPanel panel;
    private final WindowTracker tracker;
    private final JToolBar toolBar = new JToolBar();

    public ParentWindow(AbstractDetailPanel panel, WindowTracker tracker) {
        this.panel = panel;
        this.tracker = tracker;
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        toolBar.setFloatable(false);
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(panel, BorderLayout.CENTER);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doClose(true);
            }
        });
    }

    /** Hands the window to the panel as its parent; the panel builds its content and then calls setupWindowLocation, which shows it. */
    public void open() {
        if (tracker != null) tracker.add(this);
        panel.initialize(this, this);
    }

    public void doClose(boolean askToSave) {
        if (!panel.componentClosing(askToSave)) return;
        if (tracker != null) tracker.remove(this);
        dispose();
    }

    public Object getDetailPanel() {
        return panel;
    }

    public void activate() {
        setState(NORMAL);
        toFront();
        requestFocus();
    }

    public void setGlassPane(Component glassPane) {
        super.setGlassPane(glassPane);
    }

    public void setMenuItems(ModuleActionComponentData[] items) {
        JMenuBar bar = new JMenuBar();
        for (ModuleActionComponentData item : items) bar.add(item.getComponent());
        setJMenuBar(bar);
        validate();
    }

    public void setToolbarItems(ModuleActionComponentData[] items) {
        toolBar.removeAll();
        for (ModuleActionComponentData item : items) toolBar.add(item.getComponent());
        toolBar.revalidate();
    }

    /** Restores the bounds last stored by the tracker, else sizes the window to its content and centres it. */
    public void setupWindowLocation(boolean restore, int offset) {
        Rectangle bounds = restore && tracker != null ? tracker.getBounds() : null;
        if (bounds != null) {
            setBounds(bounds.x + offset, bounds.y + offset, bounds.width, bounds.height);
        } else {
            pack();
            Dimension size = getSize();
            setSize(Math.max(size.width, 640), Math.max(size.height, 480));
            setLocationRelativeTo(null);
        }
        validate();
        setTitle(panel.getTitle());
        setVisible(true);
        panel.componentShown();
    }

    /** A Window menu listing the tracked windows; choosing one brings it to the front. */
    public WindowMenuInterface createWindowMenu(MenuBuilder builder, boolean a, boolean b) {
        JMenu menu = new JMenu(com.uvc.utils.LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Window"));
        menu.addMenuListener(new javax.swing.event.MenuListener() {
            public void menuSelected(javax.swing.event.MenuEvent e) {
                menu.removeAll();
                if (tracker == null) return;
                for (Object window : tracker.getWindows()) {
                    JMenuItem item = new JMenuItem(((JFrame) window).getTitle());
                    item.addActionListener(ev -> ((WindowInterface) window).activate());
                    menu.add(item);
                }
            }

            public void menuDeselected(javax.swing.event.MenuEvent e) {
            }

            public void menuCanceled(javax.swing.event.MenuEvent e) {
            }
        });
        return () -> menu;
    }
}
