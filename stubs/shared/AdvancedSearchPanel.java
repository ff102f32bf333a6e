// Stand-in for the host's advanced search panel: one condition (field, match, value); Find or Enter in the
// value field runs the search, and reset(true) puts the condition into the search criteria.
package shared;

import java.awt.FlowLayout;
import java.awt.Component;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import com.uvc.core.AbstractApplication;
import com.uvc.ui.search.SearchListenerAdapter;
import com.uvc.utils.LocaleUtils;
import tasks.CustomFieldModel;

public class AdvancedSearchPanel extends JPanel {
    private static final String BUNDLE = "Resources/MainPackage/LocaleInfo";
    /** Field types in SearchCondition order: 0 title, 1 text, 2 start, 3 end, 4 priority, 5 status, 6 percent, 7 due. */
    private static final String[] FIELDS = {"Title", "Text", "Start_Date", "End_Date", "Priority", "Status", "Percent_Complete", "Due_Date"};
    /** Match types: 0 contains, 1 does not contain, 2 is, 3 is not, 4 starts with, 5 ends with. */
    private static final String[] MATCHES = {"Contains", "Does_not_contain", "Is", "Is_not", "Starts_with", "Ends_with"};
    private final SearchCriteria criteria;
    private final JComboBox field = new JComboBox(texts(FIELDS));
    private final JComboBox match = new JComboBox(texts(MATCHES));
    private final JTextField value = new JTextField(20);

    public AdvancedSearchPanel(SearchCriteria criteria, CustomFieldModel customFields, Object options, SearchListenerAdapter listener,
                               AbstractApplication application) {
        super(new FlowLayout(FlowLayout.LEADING));
        this.criteria = criteria;
        JButton find = new JButton(LocaleUtils.getString(BUNDLE, "Find"));
        find.addActionListener(e -> listener.find(this));
        add(field);
        add(match);
        add(value);
        add(find);
    }

    private static String[] texts(String[] keys) {
        String[] texts = new String[keys.length];
        for (int i = 0; i < keys.length; i++) texts[i] = LocaleUtils.getString(BUNDLE, keys[i]);
        return texts;
    }

    public Component getSearchComponent() {
        return value;
    }

    /** The criteria get the panel's condition (none when the value is empty). */
    public void reset(boolean apply) {
        criteria.conditions.clear();
        String text = value.getText().trim();
        if (text.length() > 0) criteria.conditions.add(new SearchCondition(field.getSelectedIndex(), match.getSelectedIndex(), text));
    }

    public SearchCriteria getCriteria() {
        return criteria;
    }
}
