/*
 * Asks whether copied tasks keep their dates or are shifted, and turns the answer into a day count
 * in the public offset field. initComponents builds the labels, radios and date field from the
 * resource bundle. The constructor then wires the radios so the date field is enabled only while
 * the offset radio is selected. okPressed computes offset from the start date and the chosen date,
 * and it is always accepted on OK.
 */
package Project;

import com.uvc.ui.DateField;
import com.uvc.ui.DialogPanel;
import com.uvc.ui.LabelStyle;
import com.uvc.ui.StandardDialog;
import com.uvc.ui.StyledLabel;
import com.uvc.ui.TitledSeparator;
import com.uvc.ui.WindowUtils;
import com.uvc.ui.dialog.BannerPanel;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.TimeSpan;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import locale.LocaleResources;

/**
 * Dialog-Box to queries the "move to start date" information when copying tasks.
 *
 */
public class ProjectDateDialog extends StandardDialog {

    /** offset chosen by the user between the current and the new start date */
    public int offset = 0;

    /**
     * May be null; the offset choice is then disabled.
     */
    private final Date startDate;
    private final ResourceBundle resourceBundle;
    /**
     * Makes the two radios mutually exclusive.
     */
    private ButtonGroup offsetGroup;
    private JLabel currentDateField;
    private JLabel currentStartLabel;
    private JLabel moveToLabel;
    private DateField moveToDate;
    private JPanel radioPanel;
    private JPanel contentPanel;
    private JRadioButton keepDatesRadio;
    private JRadioButton offsetRadio;
    private TitledSeparator offsetField;

    /**
     * Constructs a new box.
     */
    public ProjectDateDialog(Frame parent, boolean modal, String itemName, Date startDate) {

        super(parent, modal);

        // Loaded before initComponents, which reads every label text from it.
        resourceBundle = LocaleResources.getBundle("Resources/Project/LocaleInfo");

        // Must run before the listeners below, since it creates the radios and date field they
        // use.
        initComponents();

        // Both radios share one rule, so a switch in either direction re-evaluates the date field.
        keepDatesRadio.addActionListener(event -> moveToDate.setEnabled(offsetRadio.isSelected()));

        offsetRadio.addActionListener(event -> moveToDate.setEnabled(offsetRadio.isSelected()));

        this.startDate = startDate;

        // Without a start date no offset can be computed, so only the preselected keep-dates
        // choice remains.
        if (this.startDate == null) {
            offsetRadio.setEnabled(false);
        }
        setTitle(resourceBundle.getString("Copy_Task(s)_to") + ' ' + itemName);

        // Empty input is allowed here; okPressed skips the offset when the field's calendar is
        // null.
        moveToDate.setEmptyAllowed(true);
        // Starts disabled to match keepDatesRadio, which initComponents preselects.
        moveToDate.setEnabled(false);
        DateFormat dateFormat = LocaleUtils.getDateFormat(DateFormat.MEDIUM);
        currentDateField.setText(startDate == null ? "" : dateFormat.format(startDate));
        // Starts at the current start date, so picking the offset radio without changing it
        // compares the start date with itself.
        moveToDate.setDate(startDate);
        // The banner goes North and the buttons South, around the content panel that
        // initComponents placed in Center.
        getContentPane().add(new BannerPanel(null, resourceBundle.getString("CopyTasksWindowBanner"), null), "North");

        getContentPane().add(new com.uvc.ui.dialog.ButtonPanel(this, false), "South");
        setupDialog(true);
        WindowUtils.position(this, true, true);

    }

    /**
     * Lays out a grid in which row 1 holds the radios, row 2 the titled separator, and row 3 the
     * current date and the target date. Only the date field column takes extra width.
     */
    private void initComponents() {
        offsetGroup = new ButtonGroup();
        contentPanel = new DialogPanel();
        currentStartLabel = new JLabel();
        currentDateField = new StyledLabel(LabelStyle.VALUE);
        moveToLabel = new JLabel();
        moveToDate = new com.uvc.ui.DateField();
        offsetField = new TitledSeparator();
        radioPanel = new JPanel();
        keepDatesRadio = new JRadioButton();
        offsetRadio = new JRadioButton();

        contentPanel.setLayout(new GridBagLayout());

        currentStartLabel.setText(resourceBundle.getString("Current_Start_Date:"));
        GridBagConstraints g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 3;
        g.insets = new Insets(10, 15, 25, 0);
        contentPanel.add(currentStartLabel, g);

        g = new GridBagConstraints();
        g.gridx = 1;
        g.gridy = 3;
        g.insets = new Insets(10, 5, 25, 0);
        contentPanel.add(currentDateField, g);

        moveToLabel.setText(resourceBundle.getString("Move_to_Start_Date:"));
        g = new GridBagConstraints();
        g.gridx = 2;
        g.gridy = 3;
        g.insets = new Insets(10, 10, 25, 0);
        contentPanel.add(moveToLabel, g);

        g = new GridBagConstraints();
        g.gridx = 3;
        g.gridy = 3;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.weightx = 0.5;
        g.insets = new Insets(10, 5, 25, 10);
        contentPanel.add(moveToDate, g);

        offsetField.setTitle(resourceBundle.getString("Copied_Items_Date_Offset"));
        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 2;
        // Spans every remaining column so the separator runs the full width.
        g.gridwidth = GridBagConstraints.REMAINDER;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.insets = new Insets(10, 10, 0, 10);
        contentPanel.add(offsetField, g);

        radioPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 10, 5));

        offsetGroup.add(keepDatesRadio);
        keepDatesRadio.setSelected(true);
        keepDatesRadio.setText(resourceBundle.getString("Keep_same_dates"));
        radioPanel.add(keepDatesRadio);

        offsetGroup.add(offsetRadio);
        offsetRadio.setText(resourceBundle.getString("Apply_offset_on_dates"));
        radioPanel.add(offsetRadio);

        g = new GridBagConstraints();
        g.gridx = 0;
        g.gridy = 1;
        g.gridwidth = GridBagConstraints.REMAINDER;
        g.fill = GridBagConstraints.HORIZONTAL;
        g.insets = new Insets(15, 0, 0, 0);
        contentPanel.add(radioPanel, g);

        getContentPane().add(contentPanel, "Center");

    }

    @Override
    public boolean okPressed() {
        // With keep dates selected nothing is computed, and offset keeps its prior value, which is
        // 0 on a new dialog.
        if (offsetRadio.isSelected()) {
            Calendar calendar = moveToDate.getCalendar();
            if (startDate != null && calendar != null) {
                offset = TimeSpan.daysBetween(startDate, calendar.getTime());
            }
        }
        // OK always accepts and closes, whichever radio is chosen.
        setAccepted(true);
        closeDialog();
        return true;
    }

}
