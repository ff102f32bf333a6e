// Stand-in for the host's window that holds a module detail panel.
package com.uvc.services;

import com.uvc.data.ModuleActionComponentData;
import java.awt.Component;

public interface WindowInterface {
    void doClose(boolean askToSave);

    Object getDetailPanel();

    void activate();

    void setTitle(String title);

    void setGlassPane(Component glassPane);

    void setMenuItems(ModuleActionComponentData[] items);

    void setToolbarItems(ModuleActionComponentData[] items);

    void setupWindowLocation(boolean restore, int offset);
}
