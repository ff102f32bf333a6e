// Stand-in for the host application's module-facing interface (its nested types).
package com.uvc.core;

public interface ApplicationInterface {
    enum ModuleType { CONTACT, TASK, PROJECT }

    enum PluggablePanelType { TASKFRAME }
}
