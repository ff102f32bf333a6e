// Stand-in for the host's category button of a detail window (same as shared.CategoryButton).
package common;

import java.awt.event.ActionListener;
import javax.swing.Action;
import com.uvc.core.AbstractApplication;
import com.uvc.data.CategoryData;
import shared.CategoryButton;

public class CategoryTypeButton extends CategoryButton {
    public CategoryTypeButton(Action action, String commandPrefix, ActionListener listener, AbstractApplication application, CategoryData.ViewType viewType) {
        super(action, commandPrefix, listener, application, viewType);
    }
}
