// Stand-in for the category module's toolbar button: a click runs its action; the popup trigger lists the
// user's categories, and choosing one sends the command prefix followed by the category.
package shared;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import com.uvc.core.AbstractApplication;
import com.uvc.data.CategoryData;
import com.uvc.ui.ToolbarButton;

public class CategoryButton extends ToolbarButton {
    public CategoryButton(Action action, String commandPrefix, ActionListener listener, AbstractApplication application, CategoryData.ViewType viewType) {
        setAction(action);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                popup(e);
            }

            public void mouseReleased(MouseEvent e) {
                popup(e);
            }

            private void popup(MouseEvent e) {
                if (!e.isPopupTrigger() || !isEnabled()) return;
                JPopupMenu menu = new JPopupMenu();
                CategoryData data = application.getUserPreferenceData().getCategoryData(viewType);
                if (data != null) for (String name : data.getNames()) {
                    JMenuItem item = new JMenuItem(name);
                    item.addActionListener(ev -> listener.actionPerformed(new ActionEvent(CategoryButton.this, ActionEvent.ACTION_PERFORMED, commandPrefix + name)));
                    menu.add(item);
                }
                menu.show(CategoryButton.this, e.getX(), e.getY());
            }
        });
    }
}
