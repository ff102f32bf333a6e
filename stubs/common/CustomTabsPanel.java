// Stand-in for the host's custom-field tab: one text field per template field; the value is "name=value" lines.
package common;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import com.uvc.utils.LocaleUtils;

public class CustomTabsPanel {
    private final JTabbedPane tabs;
    private final JPanel panel = new JPanel(new BorderLayout());
    private final Map<String, JTextField> fields = new LinkedHashMap<>();
    private String initial; // the values first shown

    public CustomTabsPanel(JTabbedPane tabs, Object layout) {
        this.tabs = tabs;
    }

    /** Builds the fields of the templates, filled from values, and adds the tab when there are any; isDirty compares with the first values shown. */
    public void setTemplates(String[] templates, String values) {
        fields.clear();
        JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
        Map<String, String> stored = new LinkedHashMap<>();
        if (values != null) for (String line : values.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) stored.put(line.substring(0, eq), line.substring(eq + 1));
        }
        for (String name : templates == null ? new String[0] : templates) {
            JTextField field = new JTextField(stored.getOrDefault(name, ""), 20);
            fields.put(name, field);
            form.add(new JLabel(name));
            form.add(field);
        }
        panel.removeAll();
        panel.add(form, BorderLayout.NORTH);
        if (initial == null) initial = getValue();
        if (!fields.isEmpty() && tabs.indexOfComponent(panel) < 0) tabs.addTab(LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Custom_Fields"), panel);
    }

    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (Map.Entry<String, JTextField> field : fields.entrySet()) value.append(field.getKey()).append('=').append(field.getValue().getText().replace('\n', ' ')).append('\n');
        return value.toString();
    }

    public boolean isDirty() {
        return !getValue().equals(initial);
    }
}
