// Stand-in for the host's tracker of a module's open windows; window bounds are kept in the preferences under its key.
package com.uvc.ui.support;

import java.awt.ComponentOrientation;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import javax.swing.SwingUtilities;
import com.uvc.services.WindowInterface;

public class WindowTracker {
    private final String key;
    private final List<WindowInterface> windows = new ArrayList<>();
    private Properties preferences;

    public WindowTracker(String key, boolean shared) {
        this.key = key;
    }

    public List getWindows() {
        return windows;
    }

    public void add(WindowInterface window) {
        windows.add(window);
    }

    /** Forgets the window and stores its bounds for the next window. */
    public void remove(WindowInterface window) {
        windows.remove(window);
        if (preferences != null && window instanceof Window) {
            Rectangle r = ((Window) window).getBounds();
            preferences.setProperty(key, r.x + "," + r.y + "," + r.width + "," + r.height);
        }
    }

    /** The stored bounds, or null. */
    public Rectangle getBounds() {
        String value = preferences == null ? null : preferences.getProperty(key);
        if (value == null) return null;
        String[] parts = value.split(",");
        try {
            return new Rectangle(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void setPreferences(Properties preferences) {
        this.preferences = preferences;
    }

    public void updateWindowsUI() {
        for (WindowInterface window : windows) if (window instanceof Window) SwingUtilities.updateComponentTreeUI((Window) window);
    }

    public void applyOrientation(ComponentOrientation orientation) {
        for (WindowInterface window : windows) if (window instanceof Window) ((Window) window).applyComponentOrientation(orientation);
    }
}
