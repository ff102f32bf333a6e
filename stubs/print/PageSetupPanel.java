// Stand-in for the host's page setup page of a print panel: header, paper, orientation and margins (inches), stored under a prefix.
package print;

import java.awt.GridLayout;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.Properties;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import com.uvc.utils.LocaleUtils;

public class PageSetupPanel extends JPanel {
    private static final String BUNDLE = "Resources/MainPackage/LocaleInfo";
    private final Properties properties;
    private final String prefix;
    private final JTextField header = new JTextField(30);
    private final JComboBox paper = new JComboBox(new String[]{"Letter", "A4"});
    private final JCheckBox landscape = new JCheckBox(LocaleUtils.getString(BUNDLE, "Landscape"));
    private final double[] margins;

    PageSetupPanel(Properties properties, String prefix, String headerText, String paperName, boolean portrait, double[] margins) {
        super(new GridLayout(0, 2, 5, 5));
        this.properties = properties;
        this.prefix = prefix;
        this.margins = margins;
        header.setText(properties.getProperty(prefix + ".Header", headerText));
        paper.setSelectedItem(properties.getProperty(prefix + ".Paper", paperName));
        landscape.setSelected(Boolean.parseBoolean(properties.getProperty(prefix + ".Landscape", String.valueOf(!portrait))));
        add(new JLabel(LocaleUtils.getString(BUNDLE, "Header")));
        add(header);
        add(new JLabel(LocaleUtils.getString(BUNDLE, "Paper")));
        add(paper);
        add(new JLabel());
        add(landscape);
    }

    void save() {
        properties.setProperty(prefix + ".Header", header.getText());
        properties.setProperty(prefix + ".Paper", String.valueOf(paper.getSelectedItem()));
        properties.setProperty(prefix + ".Landscape", String.valueOf(landscape.isSelected()));
    }

    public String getHeader() {
        return header.getText();
    }

    /** The page in points; margins are left, right, top, bottom. */
    public PageFormat getPageFormat(boolean current) {
        boolean a4 = "A4".equals(paper.getSelectedItem());
        double width = (a4 ? 8.27 : 8.5) * 72, height = (a4 ? 11.69 : 11) * 72;
        Paper sheet = new Paper();
        sheet.setSize(width, height);
        sheet.setImageableArea(margins[0] * 72, margins[2] * 72, width - (margins[0] + margins[1]) * 72, height - (margins[2] + margins[3]) * 72);
        PageFormat format = new PageFormat();
        format.setPaper(sheet);
        format.setOrientation(landscape.isSelected() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        return format;
    }

    /** The printable area of the page, in inches. */
    public Rectangle2D.Double getImageableArea(PageFormat format, boolean inches) {
        return new Rectangle2D.Double(format.getImageableX() / 72, format.getImageableY() / 72,
                format.getImageableWidth() / 72, format.getImageableHeight() / 72);
    }
}
