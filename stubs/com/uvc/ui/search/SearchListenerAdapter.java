// Stand-in for the host's advanced-search listener: the panel's Find reaches the target as action command "FindAction".
package com.uvc.ui.search;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SearchListenerAdapter {
    private final ActionListener target;

    public SearchListenerAdapter(ActionListener target) {
        this.target = target;
    }

    public void find(Object source) {
        target.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "FindAction"));
    }
}
