/*
 * Print settings panel for the project view that produces a Pageable document.
 * initializeComponents builds the controls, loads stored values under the ProjectPrintPanel key
 * prefix and shows them. doOk(false) copies the control values into package-private fields, and
 * doOk(true) writes those fields to the properties. prepareDocument hands this panel to a
 * ProjectPageDocument, which reads mode, mainPanel, the page grid, rangeMode, scaleFactor and
 * expandCheck while printing, so those fields must hold the chosen values before pages are
 * printed.
 */
package Project.printing;

import Project.MainPanel;

import com.uvc.core.AbstractApplication;
import com.uvc.ui.UICheckBox;
import com.uvc.ui.UIPanel;
import com.uvc.ui.UIRadioButton;
import com.uvc.ui.UISpinner;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.NumberUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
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
public class ProjectPrintSetupPanel extends print.PageablePrintPanel {
    /**
     * The application parent.
     */
    private final AbstractApplication application;
    private final String subtitle;
    private final String title;
    /**
     * View mode of the main panel; with value 2 the page-count controls are hidden. It is also
     * passed to createTaskView and isActiveWindowFor.
     */
    final int mode;
    final MainPanel mainPanel;
    /**
     * Grid defaults of 2 columns by 1 row, replaced by stored values in initializeComponents and
     * by the spinners in doOk(false); their product is the page count.
     */
    int horizontalPages = 2;
    int verticalPages = 1;
    /**
     * Scale factor (between 40 and 100).
     */
    int scaleFactor = 100;
    /**
     * Diagram start: 0 from earliest entry, 1 from today, 2 as currently selected. It is set only
     * in doOk(false) and is not written to the properties.
     */
    int rangeMode = 0;
    /**
     * Localized UI texts.
     */
    private final ResourceBundle resources = LocaleResources.getBundle("Resources/Project/LocaleInfo");
    private ButtonGroup rangeGroup;
    private JRadioButton selectionRadio;
    private JRadioButton earliestRadio;
    /**
     * Package-private because ProjectPageDocument reads its selection state directly at print
     * time.
     */
    JCheckBox expandCheck;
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
    public ProjectPrintSetupPanel(AbstractApplication application, Properties props, int userCode,
          String subtitle, String title, int accessType, MainPanel panel, int mode) {
        this.application = application;
        this.subtitle = subtitle;
        this.title = title;
        mainPanel = panel;
        this.mode = mode;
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
        horizontalSpinner = new UISpinner();
        verticalLabel = new JLabel();
        verticalSpinner = new UISpinner();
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
        // Zero columns lets GridLayout derive them from the component count: the three radio
        // buttons give ceil(3 / 2) = 2 columns over the 2 rows.
        rangePanel.setLayout(new GridLayout(2, 0));

        //---- earliestRadio ----
        rangeGroup.add(earliestRadio);
        // Matches rangeMode 0, so an untouched group maps to from-earliest-entry.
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
        // JSlider's default maximum is 100, so this gives the 40–100 range. Snapping to the 5-step
        // minor ticks keeps values such as 40, 45 … 100.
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
        String prefix = getPropertyPrefix();
        String header = title;
        if (subtitle != null) {
            header += " - " + subtitle;
        }
        // With title "Sheet1" and subtitle "B" the header is "Sheet1 - B"; a null subtitle leaves
        // just the title.
        properties.setProperty(prefix + ".Header", header);
        initPageSetup(prefix, true, header, "Letter", true, 0.25, 0.2, 0.5, 0.5);
        diagramPanel.setBorder(new TitledBorder(resources.getString("Diagram_panel_starts")));
        if (mode == 2) {
            pagesPanel.setVisible(false);
        }

        // The spinner models are installed here, before the stored values are applied below,
        // because setting a model replaces the spinner's value.
        SpinnerNumberModel model = new SpinnerNumberModel(2, 1, 10, 1);
        horizontalSpinner.setModel(model);
        model = new SpinnerNumberModel(1, 1, 10, 1);
        verticalSpinner.setModel(model);
        // A stored value replaces the field default only when its key exists; the fallback handed
        // to parseInt equals that same default.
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
        // A missing key or "true" in any letter case checks the box. Any other stored value leaves
        // it unchecked, as the checkbox is created unselected.
        if (pagesProp == null || pagesProp.equalsIgnoreCase("true")) {
            headerCheck.setSelected(true);
        }
        tabs.addTab(LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Page_Setup"), pageSetupPanel);
        // Runs after the models are set. The slider's range model keeps a stored scale within
        // 40–100.
        horizontalSpinner.setValue(horizontalPages);
        verticalSpinner.setValue(verticalPages);
        scaleSlider.setValue(scaleFactor);
        // Runs after both tabs are added, so the parent dialog's orientation reaches the page
        // setup tab as well.
        applyComponentOrientation(parentDialog.getComponentOrientation());
        validate();
    }

    /**
     * Creates the pageable document with one page per horizontal and vertical part.
     */
    public Object prepareDocument(Object doc, PageFormat pf, int pi) {
        // Page count is the grid product, for example 2 × 3 = 6. The document keeps pf as the
        // format for every page.
        return new ProjectPageDocument(this, horizontalPages * verticalPages, pf);
    }

    /**
     * Takes over the chosen values if ok is false, otherwise saves the settings.
     *
     * @return always true
     */
    public boolean doOk(boolean ok) {
        // A false ok only copies the current control values into the fields that printing reads,
        // without saving them.
        if (!ok) {
            horizontalPages = (Integer) horizontalSpinner.getValue();
            verticalPages = (Integer) verticalSpinner.getValue();
            scaleFactor = scaleSlider.getValue();
            // Reset first so that, with neither the today nor the selection button chosen, the
            // range falls back to 0.
            rangeMode = 0;
            if (todayRadio.isSelected()) {
                rangeMode = 1;
            } else if (selectionRadio.isSelected()) {
                rangeMode = 2;
            }
            return true;
        }
        // Saves the field values as last taken by doOk(false) or loaded from properties; the
        // header flag is read from its checkbox directly.
        saveSettings();
        return true;
    }

    /**
     * Saves the settings.
     */
    @Override
    protected void saveSettings() {
        super.saveSettings();
        // Keys and formats match those read in initializeComponents, so values round-trip.
        // ShowHeader is written as "true" or "false".
        properties.setProperty(getPropertyPrefix() + ".HorizontalPages", Integer.toString(horizontalPages));
        properties.setProperty(getPropertyPrefix() + ".VerticalPages", Integer.toString(verticalPages));
        properties.setProperty(getPropertyPrefix() + ".ScaleFactor", Integer.toString(scaleFactor));
        properties.setProperty(getPropertyPrefix() + ".ShowHeader", headerCheck.isSelected() ? "true" : "false");
    }

    /**
     * @return key prefix of the stored print properties
     */
    public static String getPropertyPrefix() {
        // ProjectPrintOptionsPanel returns the same prefix, so both panels read and write the same
        // keys.
        return "ProjectPrintPanel";
    }

    /**
     * @return title
     */
    public String getTitle() {
        // The resource key contains a literal backslash between its two parts.
        return resources.getString("Project\\Project_Print");
    }

    /**
     * @return whether the main panel treats this panel as default for the view mode
     */
    public boolean isDefaultPanel() {
        // Delegates to the main panel with this panel's view mode.
        return mainPanel.isActiveWindowFor(mode);
    }

    /**
     * Determine whether the panel can be used for the format
     *
     * @param format output format
     * @return false only for format 3
     */
    public boolean isOutputFormatSupported(int format) {
        // Accepts every output format except 3.
        return format != 3;
    }
}
