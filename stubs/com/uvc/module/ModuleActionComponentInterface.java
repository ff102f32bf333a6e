// Stand-in for the host's contract for a module's menu and toolbar items.
package com.uvc.module;

import java.util.List;
import javax.swing.JMenu;

public interface ModuleActionComponentInterface {
    enum LoadingPhase { PHASE1, PHASE2 }

    enum ParentType { MENUBAR, VIEW, DEFAULT, MAIN_TOOLBAR, TOOLBARS }

    List setupMainMenuItems(LoadingPhase phase);

    List setupToolbarItems(LoadingPhase phase);

    void updateUIMainMenu(JMenu menu, ParentType parentType);
}
