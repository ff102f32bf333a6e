// Stand-in for the host's base of a print page that hands the print dialog a Pageable or Printable document.
package print;

import java.awt.Component;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.util.Properties;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.ui.icons.IconLoader;

public abstract class PageablePrintPanel extends JPanel implements PluggablePanelInterface {
    protected Properties properties = new Properties();
    protected PageSetupPanel pageSetupPanel;
    protected Window parentDialog;
    private boolean initialized;

    protected abstract void initializeComponents();

    /** The document to print, a java.awt.print.Pageable or Printable. */
    public abstract Object prepareDocument(Object doc, PageFormat format, int pageIndex);

    public void initialize(Window parent, Object owner) {
        parentDialog = parent;
        if (!initialized) {
            initialized = true;
            initializeComponents();
        }
    }

    protected void initPageSetup(String prefix, boolean header, String headerText, String paperName, boolean portrait,
                                 double left, double right, double top, double bottom) {
        pageSetupPanel = new PageSetupPanel(properties, prefix, headerText, paperName, portrait, new double[]{left, right, top, bottom});
    }

    protected void saveSettings() {
        if (pageSetupPanel != null) pageSetupPanel.save();
    }

    /** The page format chosen in page setup, or the default one. */
    public PageFormat getPageFormat() {
        return pageSetupPanel != null ? pageSetupPanel.getPageFormat(true) : new PageFormat();
    }

    public boolean isDefaultPanel() {
        return false;
    }

    public Component getPanel() {
        return this;
    }

    public ImageIcon getIcon(IconType type) {
        return IconLoader.getIcon("Print");
    }
}
