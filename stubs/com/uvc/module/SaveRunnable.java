// Stand-in for the host's callback run after a module item was saved from another module's request.
package com.uvc.module;

import com.uvc.data.ModuleItemData;

public interface SaveRunnable extends Runnable {
    void setSavedModuleItemData(ModuleItemData data, Object item);
}
