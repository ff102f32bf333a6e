// Stand-in for the host's contract for opening, deleting and printing a module's items from other modules.
package com.uvc.module;

import com.uvc.data.ModuleItemData;

public interface ModuleItemHandlerInterface {
    boolean openItem(ModuleItemData itemData, boolean flag, SaveRunnable runnable);

    boolean deleteItems(ModuleItemData[] itemData, Runnable runnable);

    PluggablePanelInterface[] getItemPrintingPreferencePanels(ModuleItemData[] itemData);

    boolean updateInPlaceItem(ModuleItemData itemData, String value, int field);
}
