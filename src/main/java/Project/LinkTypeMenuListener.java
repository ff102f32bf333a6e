/*
 * Rebuilds the diagram toolbar's link-type menu each time it is about to open, with one radio item
 * per localized ProjectLinkType entry and the entry at the panel's linkTypeIndex preselected.
 */
package Project;

import com.uvc.ui.LocalizedAction;
import com.uvc.ui.RadioMenuItem;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import locale.LocaleResources;

class LinkTypeMenuListener implements PopupMenuListener {
    LinkTypeMenuListener(MainPanel mainPanel) {
        this.panel = mainPanel;
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Cleared first so repeated openings do not stack items.
        panel.diagramToolbarMenu.removeAll();
        RadioMenuItem menuItem;
        String links[] = LocaleResources.getStringArray("ProjectLinkType");
        for (int i = 0; i < links.length; i++) {
            // Item i gets the action command LinksAction plus i, handled by the panel.
            menuItem = new RadioMenuItem(LocalizedAction.create(null, links[i], "LinksAction" + i, panel));
            if (panel.linkTypeIndex == i) {
                menuItem.setSelected(true);
            }
            panel.diagramToolbarMenu.add(menuItem);
        }
    }

    final MainPanel panel;
}
