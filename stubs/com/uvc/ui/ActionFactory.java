// Stand-in for the host's action factory under its other name ActionFactory (same as LocalizedAction).
package com.uvc.ui;

public class ActionFactory extends LocalizedAction {
    private ActionFactory() {
        super(null, null, null, null);
    }
}
