// Stand-in for the category module's dialog: the user's categories as a check list for the given items.
package shared;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import javax.swing.JScrollPane;
import com.uvc.core.AbstractApplication;
import com.uvc.data.CategoryData;
import com.uvc.ui.StandardDialog;
import com.uvc.ui.dialog.ButtonPanel;
import com.uvc.ui.fields.ItemListField;
import com.uvc.ui.model.ListItem;
import com.uvc.utils.LocaleUtils;

public class CategoryDialog extends StandardDialog {
    private final String[] categories;
    private final ItemListField list = new ItemListField();

    /** categories holds one comma-separated string per item, null for items without categories. */
    public CategoryDialog(Frame owner, boolean modal, CategoryData.ViewType viewType, String[] categories, AbstractApplication application) {
        super(owner, modal);
        setTitle(LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Categories"));
        this.categories = categories;
        Set<String> names = new LinkedHashSet<>();
        CategoryData data = application.getUserPreferenceData().getCategoryData(viewType);
        if (data != null) names.addAll(data.getNames());
        String first = null;
        for (String value : categories) {
            if (value == null) continue;
            if (first == null) first = value;
            for (String name : CategoryData.getCategoriesFromString(null, value, true)) names.add(name);
        }
        List<ListItem> items = new ArrayList<>();
        for (String name : names) {
            ListItem item = new ListItem(name, name);
            item.setSelected(contains(first, name));
            items.add(item);
        }
        list.setItems(items);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(new ButtonPanel(this, false), BorderLayout.SOUTH);
        setSize(300, 320);
    }

    private static boolean contains(String categories, String name) {
        for (String part : CategoryData.getCategoriesFromString(null, categories, true)) if (part.equals(name)) return true;
        return false;
    }

    /** The checked categories for every item that had a category string, null for the others. */
    public String[] getCategories() {
        String checked = "";
        for (ListItem item : list.getItems()) if (item.isSelected()) checked = addCategory(checked, item.toString());
        String[] values = new String[categories.length];
        for (int i = 0; i < values.length; i++) values[i] = categories[i] == null ? null : checked;
        return values;
    }

    public static String addCategory(String categories, String name) {
        if (categories == null || categories.trim().length() == 0) return name;
        return contains(categories, name) ? categories : categories + ", " + name;
    }

    public static String removeCategory(String categories, String name) {
        String result = "";
        for (String part : CategoryData.getCategoriesFromString(null, categories, true)) if (!part.equals(name)) result = addCategory(result, part);
        return result;
    }
}
