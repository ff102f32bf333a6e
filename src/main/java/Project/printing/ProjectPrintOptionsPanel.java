package Project.printing;

import Project.MainPanel;

import com.klg.jclass.page.JCFlow;
import com.klg.jclass.page.JCTextStyle;
import com.uvc.core.AbstractApplication;
import com.uvc.ui.UICheckBox;
import com.uvc.ui.UIPanel;
import com.uvc.ui.UIRadioButton;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.NumberUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

import locale.LocaleResources;

/**
 * Print options panel for the project window.
 */
public class ProjectPrintOptionsPanel extends print.FlowPrintPanel {
    private AbstractApplication application;
    private String subtitle;
    private String title;
    private int mode;
    /** Parent */
    private MainPanel mainPanel;
    /**
     * Defaults match the spinner models' initial values; stored settings replace them in
     * initializeComponents.
     */
    private int horizontalPages = 2;
    private int verticalPages = 1;
    /** Scale factor (between 40 and 100) */
    private int scaleFactor = 100;
    private ResourceBundle resources = LocaleResources.getBundle("Resources/Project/LocaleInfo");
    private ButtonGroup rangeGroup;
    private JRadioButton selectionRadio;
    private JRadioButton earliestRadio;
    private JCheckBox expandCheck;
    private JLabel horizontalLabel;
    private JLabel verticalLabel;
    private JLabel scaleLabel;
    private JSpinner horizontalSpinner;
    private JSpinner verticalSpinner;
    private JPanel generalPanel;
    private JPanel pagesPanel;
    private JPanel scalePanel;
    private JPanel diagramPanel;
    private JSlider scaleSlider;
    private JCheckBox headerCheck;
    private JPanel rangePanel;
    private JTabbedPane tabs;
    private JRadioButton todayRadio;

    /**
     * Constructor.
     *
     * @param application parent application
     * @param props       properties
     * @param userCode    code of the user whose projects are printed (not used)
     * @param subtitle    name of the other user whose projects are printed, or null
     * @param title       name of the sheet
     * @param accessType  access type of that user (not used)
     * @param panel       parent panel
     * @param mode        view mode of the main panel
     */
    public ProjectPrintOptionsPanel(AbstractApplication application, Properties props, int userCode,
          String subtitle, String title, int accessType, MainPanel panel, int mode) {
        this.application = application;
        this.subtitle = subtitle;
        this.title = title;
        mainPanel = panel;
        this.mode = mode;
        // Must be set here, because initializeComponents reads and writes these properties.
        properties = props;
    }

    /**
     * Creates and lays out the components.
     */
    private void buildUi() {
        rangeGroup = new ButtonGroup();
        tabs = new JTabbedPane();
        generalPanel = new UIPanel();
        pagesPanel = new UIPanel();
        horizontalLabel = new JLabel();
        horizontalSpinner = new JSpinner();
        verticalLabel = new JLabel();
        verticalSpinner = new JSpinner();
        diagramPanel = new UIPanel();
        rangePanel = new UIPanel();
        earliestRadio = new UIRadioButton();
        todayRadio = new UIRadioButton();
        selectionRadio = new UIRadioButton();
        scalePanel = new UIPanel();
        scaleLabel = new JLabel();
        scaleSlider = new JSlider();
        expandCheck = new UICheckBox();
        headerCheck = new UICheckBox();

        //======== this ========
        setLayout(new BorderLayout());

        //======== generalPanel ========
        generalPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 15, 20));

        //======== pagesPanel ========
        pagesPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));

        //---- horizontalLabel ----
        horizontalLabel.setLabelFor(horizontalSpinner);
        horizontalLabel.setText(resources.getString("Horizontal_pages:"));
        pagesPanel.add(horizontalLabel);

        //---- horizontalSpinner ----
        pagesPanel.add(horizontalSpinner);

        //---- verticalLabel ----
        verticalLabel.setLabelFor(verticalSpinner);
        verticalLabel.setText(resources.getString("Vertical_Pages:"));
        pagesPanel.add(verticalLabel);

        //---- verticalSpinner ----
        pagesPanel.add(verticalSpinner);

        generalPanel.add(pagesPanel);

        //======== diagramPanel ========
        diagramPanel.setPreferredSize(new Dimension(440, 110));
        diagramPanel.setLayout(new BoxLayout(diagramPanel, BoxLayout.LINE_AXIS));

        //======== rangePanel ========
        rangePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 10));
        rangePanel.setLayout(new GridLayout(2, 0));

        //---- earliestRadio ----
        rangeGroup.add(earliestRadio);
        earliestRadio.setSelected(true);
        earliestRadio.setText(resources.getString("From_earliest_entry"));
        rangePanel.add(earliestRadio);

        //---- todayRadio ----
        rangeGroup.add(todayRadio);
        todayRadio.setText(resources.getString("From_today"));
        rangePanel.add(todayRadio);

        //---- selectionRadio ----
        rangeGroup.add(selectionRadio);
        selectionRadio.setText(resources.getString("As_currently_selected"));
        rangePanel.add(selectionRadio);

        diagramPanel.add(rangePanel);

        generalPanel.add(diagramPanel);

        //======== scalePanel ========
        //---- scaleLabel ----
        scaleLabel.setLabelFor(scaleSlider);
        scaleLabel.setText(resources.getString("Scale_factor:"));
        scalePanel.add(scaleLabel);

        //---- scaleSlider ----
        scaleSlider.setMajorTickSpacing(10);
        scaleSlider.setMinimum(40);
        scaleSlider.setMinorTickSpacing(5);
        scaleSlider.setPaintLabels(true);
        scaleSlider.setPaintTicks(true);
        scaleSlider.setSnapToTicks(true);
        scaleSlider.setValue(100);
        scaleSlider.setOpaque(false);
        scaleSlider.setPreferredSize(new Dimension(350, 60));
        scalePanel.add(scaleSlider);

        generalPanel.add(scalePanel);

        //---- expandCheck ----
        expandCheck.setText(resources.getString("Expand_all_nodes"));
        generalPanel.add(expandCheck);

        //---- headerCheck ----
        headerCheck.setText(resources.getString("Show_project_header"));
        generalPanel.add(headerCheck);

        tabs.addTab(resources.getString("General"), generalPanel);

        add(tabs, BorderLayout.CENTER);
    }

    /**
     * Builds the UI and loads the stored print settings.
     */
    protected void initializeComponents() {
        buildUi();
        // The same prefix serves loading and saving, so the keys written by saveSettings are found
        // here next time.
        String prefix = getPropertyPrefix();
        // The subtitle is appended only when present, e.g. title "Plan" and subtitle "Q1" give
        // "Plan - Q1".
        String header = title;
        if (subtitle != null) {
            header += " - " + subtitle;
        }
        // Stored before initPageSetup, which receives the same header text.
        properties.setProperty(prefix + ".Header", header);
        initPageSetup(prefix, true, header, "Letter", true, 0.25, 0.2, 0.5, 0.5);
        diagramPanel.setBorder(new TitledBorder(resources.getString("Diagram_panel_starts")));
        // View mode 2 hides the page count controls, but their stored values are still loaded and
        // used by doOk.
        if (mode == 2) {
            pagesPanel.setVisible(false);
        }
        // Both counts run from 1 to 10 in steps of 1; horizontal starts at 2 and vertical at 1.
        SpinnerNumberModel model = new SpinnerNumberModel(2, 1, 10, 1);
        horizontalSpinner.setModel(model);
        model = new SpinnerNumberModel(1, 1, 10, 1);
        verticalSpinner.setModel(model);
        // A stored value replaces the field default only when its key exists, and the default is
        // also passed as the fallback to NumberUtils.parseInt.
        String pagesProp = properties.getProperty(prefix + ".HorizontalPages");
        if (pagesProp != null) {
            horizontalPages = NumberUtils.parseInt(pagesProp, 2);
        }
        pagesProp = properties.getProperty(prefix + ".VerticalPages");
        if (pagesProp != null) {
            verticalPages = NumberUtils.parseInt(pagesProp, 1);
        }
        pagesProp = properties.getProperty(prefix + ".ScaleFactor");
        if (pagesProp != null) {
            scaleFactor = NumberUtils.parseInt(pagesProp, 100);
        }

        pagesProp = properties.getProperty(prefix + ".ShowHeader");
        // A missing key turns the header on; any value other than "true", in any letter case,
        // leaves the check box unselected.
        if (pagesProp == null || pagesProp.equalsIgnoreCase("true")) {
            headerCheck.setSelected(true);
        }
        // Added after initPageSetup, so Page Setup becomes the second tab, after General.
        tabs.addTab(LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Page_Setup"), pageSetupPanel);
        // Values are pushed only now, after the models are installed; values set earlier would go
        // to the replaced models.
        horizontalSpinner.setValue(horizontalPages);
        verticalSpinner.setValue(verticalPages);
        scaleSlider.setValue(scaleFactor);
        // Applied last so that the dialog's orientation reaches every component added above,
        // including the Page Setup tab.
        applyComponentOrientation(parentDialog.getComponentOrientation());
        validate();
    }

    /**
     * Prepares the document for printing with the page setup header.
     *
     * @param doc document
     * @param pf  Page format
     * @param pi  page number
     * @return doc
     */
    public Object prepareDocument(Object doc, PageFormat pf, int pi) {
        // The header comes from the page setup panel, so edits made there are the ones printed.
        return buildDocument(doc, true, pageSetupPanel.getHeader(), null, null, null, null, pf, pi);
    }

    /**
     * Takes over the chosen values, fills the document with one view per page
     * and saves the settings.
     *
     * @param ok indicates explicit OK action
     * @return always true
     */
    public boolean doOk(boolean ok) {
        // Without OK the method returns without reading the widgets or saving, so the previous
        // settings stay.
        if (!ok) {
            return true;
        }
        // Widget values are copied into the fields first; both the loop below and saveSettings use
        // the fields.
        horizontalPages = (Integer) horizontalSpinner.getValue();
        verticalPages = (Integer) verticalSpinner.getValue();
        scaleFactor = scaleSlider.getValue();
        document.stringToTemplate("MyPage");
        JCFlow jcFlow = new JCFlow(document);

        boolean showHeader = headerCheck.isSelected();
        // The area is read in inches; at 72 points per inch, 7.5 by 10 inches becomes 540 by 720
        // points.
        Rectangle2D.Double imageArea = 	this.pageSetupPanel.getImageableArea(this.pageSetupPanel.getPageFormat(true), true);
        // inches to points
        imageArea.height *=72;
        imageArea.width *=72;
        // Reserves 30 points for the printed header line, or 5 without it; with a header, 720
        // points of height leave 690.
        if (showHeader) {
          imageArea.height -= 30;
        } else {
          imageArea.height -= 5;
        }
        // For example, 540 points of width leave 536 for the view.
        imageArea.width -= 4;

        LocaleUtils.setDatePrecision(2);
        // Range mode, separate from the view-mode field: 0 from earliest entry, 1 from today, 2
        // as currently selected. this.mode is still passed separately below.
        int rangeMode = 0;
        if (todayRadio.isSelected()) {
            rangeMode = 1;
        } else if (selectionRadio.isSelected()) {
            rangeMode = 2;
        }
        int index = 0;
        // Parts run row by row: with 2 across and 2 down they go (0,0), (1,0), (0,1), (1,1).
        for (int y = 0; y < verticalPages; y++) {
            for (int x = 0; x < horizontalPages; x++) {
                // A new page is started before every part except the first, so no blank page comes
                // first.
                if (index > 0) {
                    jcFlow.newPage();
                }
                if (showHeader) {
                    // A failure while printing the header is swallowed, so the view for this part
                    // is still embedded.
                    try {
                      jcFlow.setCurrentTextStyle(JCTextStyle.HEADING5);
                      jcFlow.print(pageSetupPanel.getHeader());
                    } catch (Throwable ignored) {
                    }
                }

                // Each page gets its own view, built for its column and row, the total counts and
                // the reduced area.
                Component component = mainPanel.createTaskView(
                        this.mode, x, y, horizontalPages, verticalPages, rangeMode,
                        expandCheck.isSelected(), new Dimension((int) imageArea.width, (int) imageArea.height),
                        scaleFactor);
                jcFlow.embedComponent(component);
                index++;
            }
        }
        // Settings are saved only after the document has been filled, and only on OK.
        saveSettings();
        return true;
    }

    /**
     * Saves the settings.
     */
    @Override
    protected void saveSettings() {
        super.saveSettings();
        // These keys must match the ones read in initializeComponents.
        properties.setProperty(getPropertyPrefix() + ".HorizontalPages", Integer.toString(horizontalPages));
        properties.setProperty(getPropertyPrefix() + ".VerticalPages", Integer.toString(verticalPages));
        properties.setProperty(getPropertyPrefix() + ".ScaleFactor", Integer.toString(scaleFactor));
        properties.setProperty(getPropertyPrefix() + ".ShowHeader", headerCheck.isSelected() ? "true" : "false");
    }

    /**
     * @return key prefix of the stored print properties
     */
    public static String getPropertyPrefix() {
        return "ProjectPrintPanel";
    }

    /**
     * @return title Project_Print
     */
    public String getTitle() {
        // The key contains a literal backslash.
        return resources.getString("Project\\Project_Print");
    }

    /**
     * @return whether the main panel treats this panel as default for the view mode
     */
    public boolean isDefaultPanel() {
        return mainPanel.isActiveWindowFor(mode);
    }

    /**
     * Determine whether the panel can be used for the output format
     *
     * @param format output format
     * @return false only for format 3
     */
    public boolean isOutputFormatSupported(int format) {
        // Format 3 is the only one refused.
        return format != 3;
    }
}
