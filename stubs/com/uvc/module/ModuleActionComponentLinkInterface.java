// Stand-in for the host's contract for items a module offers in other modules' menus and toolbars.
package com.uvc.module;

import com.uvc.data.ModuleActionComponentData;
import java.awt.event.ActionEvent;

public interface ModuleActionComponentLinkInterface {
    enum ItemType { MENU, POPUPMENU, TOOLBAR }

    ModuleActionComponentData[] getModuleUILinkItems(ItemType itemType, Object owner);

    void releaseModuleUILinkItems(ItemType itemType, Object owner);

    void updateModuleUILinkItems(ItemType itemType, Object owner, int count, Object[] objects);

    void moduleUILinkActionPerformed(ActionEvent event, int userCode, Object[] objects, SaveRunnable runnable);
}
