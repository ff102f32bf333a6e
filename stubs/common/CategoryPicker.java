// Stand-in for the host's category picker of a detail window (the category dialog for one item).
package common;

import java.awt.Component;
import java.awt.Frame;
import com.uvc.core.AbstractApplication;
import com.uvc.data.CategoryData;
import shared.CategoryDialog;

public class CategoryPicker extends CategoryDialog {
    public CategoryPicker(Frame owner, boolean modal, CategoryData.ViewType viewType, String[] categories, AbstractApplication application) {
        super(owner, modal, viewType, categories, application);
    }

    public String getSelectedCategory() {
        return getCategories()[0];
    }

    public void show(Component glassPaneParent, Runnable onClose, boolean wait) {
        showDialog(glassPaneParent, onClose, wait);
    }

    public static String mergeCategories(String categories, String name) {
        return addCategory(categories, name);
    }
}
