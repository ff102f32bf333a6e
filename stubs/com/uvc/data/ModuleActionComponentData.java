// Stand-in for the host's menu/toolbar item a module hands to the host, with its place.
package com.uvc.data;

import com.uvc.module.ModuleActionComponentInterface;
import java.awt.Component;
import javax.swing.JComponent;

public class ModuleActionComponentData {
    private final ModuleActionComponentInterface.ParentType parentType;
    private final Component component;

    public ModuleActionComponentData(ModuleActionComponentInterface.ParentType parentType, int position, Component component) {
        this.parentType = parentType;
        this.component = component;
    }

    public ModuleActionComponentInterface.ParentType getParentType() { return parentType; }
    public JComponent getComponent() { return (JComponent) component; }
}
