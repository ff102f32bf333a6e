/*
 * Provides a Swing dialog for editing a Resource's name, capacity percentage, sheet scope and link
 * to a user or contact. The constructor builds the form, copies the resource's values into it and
 * only then attaches listeners. The type radios switch between typing a new name and using the
 * Select button, which opens a picker; applySelection takes a picked node and sets the name,
 * linkType and linkCode. Edits to the name retitle the window through the document listener.
 * okPressed checks the link, builds a new Resource from the form and hands it to ResourceSaveTask
 * on the application's thread pool, which saves it and closes the dialog once the save succeeds.
 */
package Project;

import shared.UserPreferences;

import com.uvc.core.AbstractApplication;
import com.uvc.data.ContactInfoData;
import com.uvc.data.UserInfoData;
import com.uvc.ui.StandardDialog;
import com.uvc.ui.FillerPanel;
import com.uvc.ui.FormTextField;
import com.uvc.ui.GlassPaneFactory;
import com.uvc.ui.NumberSpinner;
import com.uvc.ui.SectionHeader;
import com.uvc.ui.WindowUtils;
import com.uvc.ui.dialog.BannerPanel;
import com.uvc.ui.dialog.ButtonPanel;
import com.uvc.ui.selection.SelectionNode;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.MessengerModuleInterface;
import com.uvc.utils.LocaleUtils;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import locale.LocaleResources;

public class ResourceDialog extends StandardDialog implements ActionListener, DocumentListener {

    /**
     * Package-private so ResourceSaveTask can reach it through the dialog when saving;
     * openContactPicker also reads the current user's code from it.
     */
    final GlobalPoolInterface globalPool;
    /**
     * The resource being edited, which is never modified here; a code of 0 makes ResourceSaveTask
     * add rather than update, and the saved copy keeps this code and userCode.
     */
    final Resource resourceInfo;
    private final int sheetId;
    /**
     * Receives applyResourceChange from ResourceSaveTask after a successful save.
     */
    final MainPanel mainPanel;
    private final AbstractApplication application;

    /**
     * Link written into the saved Resource: 0 means no link, 1 comes from a UserInfoData pick and
     * 2 from a ContactInfoData pick.
     */
    private short linkType;
    private int linkCode;

    /**
     * Name restored into the field whenever the existing-type radio becomes selected; it starts as
     * the resource's name and is replaced by each picked node's text.
     */
    private String initialText;
    private final UserPreferences userPreferences;
    private final ResourceBundle resourceBundle;
    private ButtonGroup typeGroup;
    private ButtonGroup applyGroup;
    private JRadioButton selectedSheetRadio;
    private JRadioButton allSheetsRadio;
    private JSpinner capacitySpinner;
    private JLabel nameLabel;
    private JLabel capacityLabel;
    private JLabel percentLabel;
    private JTextField nameField;
    private JPanel spacerPanel;
    private JPanel formPanel;
    private JRadioButton newTypeRadio;
    private JRadioButton existingTypeRadio;
    private JButton selectButton;
    private SectionHeader detailHeader;
    private SectionHeader typeHeader;

    public ResourceDialog(Frame parent, boolean modal, GlobalPoolInterface globalPool,
                          Resource resourceInfo, int sheetId, MainPanel mainPanel,
                          AbstractApplication application) {
        super(parent, modal);
        this.linkType = 0;
        this.linkCode = 0;
        this.resourceBundle = LocaleResources.getBundle("Resources/Project/LocaleInfo");

        // The wait cursor stays on while the form is built and filled, and is cleared at the end
        // of the constructor.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        this.globalPool = globalPool;
        this.mainPanel = mainPanel;
        this.resourceInfo = resourceInfo;
        this.sheetId = sheetId;
        this.application = application;
        this.userPreferences = (UserPreferences) application.getUserPreferenceData();

        this.initComponents();

        // Values are doubles from 0 to 100 in steps of 25, starting at 0 until the resource's
        // capacity is set below.
        SpinnerNumberModel spinnerModel = new SpinnerNumberModel(0.0, 0.0, 100.0, 25.0);
        this.capacitySpinner.setModel(spinnerModel);

        BannerPanel banner = new BannerPanel(null,
                this.resourceBundle.getString("ResourceBanner"), null);
        banner.setBorderVisible(true);
        this.getContentPane().add(banner, java.awt.BorderLayout.NORTH);

        this.nameField.setText(this.resourceInfo.name);
        // The capacity is widened to double to match the model, because okPressed casts
        // getValue() back to Double.
        this.capacitySpinner.setValue((double) this.resourceInfo.progress);

        // A resource that already has a link opens in existing-type mode; otherwise the new-type
        // default from initComponents stays.
        if (this.resourceInfo.linkType > 0) {
            this.existingTypeRadio.setSelected(true);
        }

        this.linkType = this.resourceInfo.linkType;
        this.linkCode = this.resourceInfo.linkCode;
        // This must be set before updateEnabledState runs below, because in existing-type mode
        // that method writes initialText into the name field.
        this.initialText = this.resourceInfo.name;

        // Only a resource with nonzero code and folderCode starts scoped to the selected sheet. In
        // every other case it applies to all sheets, and when sheetId is 0 the selected-sheet
        // radio is disabled so it cannot be chosen.
        if (this.resourceInfo.code != 0 && this.resourceInfo.folderCode != 0) {
            this.selectedSheetRadio.setSelected(true);
        } else {
            this.allSheetsRadio.setSelected(true);
            if (sheetId == 0) {
                this.selectedSheetRadio.setEnabled(false);
            }
        }

        this.getContentPane().add(new ButtonPanel(this, false), java.awt.BorderLayout.SOUTH);

        // Listeners are attached after the initial values are set, so filling the form fires no
        // events; the title and enabled state are then set once explicitly.
        this.nameField.getDocument().addDocumentListener(this);
        this.newTypeRadio.setActionCommand("ResourceTypeAction");
        this.existingTypeRadio.setActionCommand("ResourceTypeAction");
        this.newTypeRadio.addActionListener(this);
        this.existingTypeRadio.addActionListener(this);
        this.selectButton.setActionCommand("SelectAction");
        this.selectButton.addActionListener(this);

        this.updateEnabledState();
        this.updateTitle();

        this.setCursor(null);
        WindowUtils.positionWindow(this, true, true);
    }

    /**
     * Builds the title as the name followed by the localized resource word, so a name of "Design"
     * gives "Design - " plus that word; an empty name uses the localized "Untitled" instead.
     */
    private void updateTitle() {
        String nameText = this.nameField.getText();
        if (nameText.length() == 0) {
            nameText = LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Untitled");
        }
        this.setTitle(nameText + " - " + this.resourceBundle.getString("Resource"));
    }

    /**
     * Makes the name editable only in new-type mode and the Select button usable only in
     * existing-type mode. Switching to existing-type mode discards any typed name and restores the
     * original or last picked name.
     */
    private void updateEnabledState() {
        this.nameField.setEnabled(this.newTypeRadio.isSelected());
        this.selectButton.setEnabled(this.existingTypeRadio.isSelected());
        if (this.existingTypeRadio.isSelected()) {
            this.nameField.setText(this.initialText);
        }
    }

    /**
     * Rows are placed by gridy rather than by the order of adding. Row 3 holds the type header, 4
     * and 5 the type radios with Select beside the second, 6 the detail header, 7 the name, 8 the
     * capacity with its percent sign, 9 and 10 the sheet-scope radios, and 11 an empty filler.
     */
    private void initComponents() {
        this.typeGroup = new ButtonGroup();
        this.applyGroup = new ButtonGroup();

        this.formPanel = new JPanel();
        this.nameLabel = new JLabel();
        this.nameField = new FormTextField();
        this.detailHeader = new SectionHeader();
        this.typeHeader = new SectionHeader();
        this.newTypeRadio = new JRadioButton();
        this.existingTypeRadio = new JRadioButton();
        this.selectButton = new JButton();
        this.spacerPanel = new FillerPanel();
        this.capacityLabel = new JLabel();
        this.capacitySpinner = new NumberSpinner(10);
        this.percentLabel = new JLabel();
        this.allSheetsRadio = new JRadioButton();
        this.selectedSheetRadio = new JRadioButton();

        this.formPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.formPanel.setLayout(new GridBagLayout());

        this.nameLabel.setText(this.resourceBundle.getString("Resource_Name:"));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 7;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 10, 0, 0);
        this.formPanel.add(this.nameLabel, gbc);

        // With HORIZONTAL fill and weightx 1, the field's width comes from the layout stretching
        // it rather than from this column count.
        this.nameField.setColumns(1);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 7;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(8, 10, 0, 0);
        this.formPanel.add(this.nameField, gbc);

        this.detailHeader.setHeaderText(this.resourceBundle.getString("Resource_Detail"));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 6;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(15, 0, 0, 0);
        this.formPanel.add(this.detailHeader, gbc);

        this.typeHeader.setHeaderText(this.resourceBundle.getString("Resource_Type"));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(10, 0, 0, 0);
        this.formPanel.add(this.typeHeader, gbc);

        this.typeGroup.add(this.newTypeRadio);
        // New-type is the default; the constructor switches to existing-type when the resource
        // already has a link.
        this.newTypeRadio.setSelected(true);
        this.newTypeRadio.setText(this.resourceBundle.getString("ResourceTypeNew"));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 10, 0, 0);
        this.formPanel.add(this.newTypeRadio, gbc);

        this.typeGroup.add(this.existingTypeRadio);
        this.existingTypeRadio.setText(this.resourceBundle.getString("ResourceTypeExisting"));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 10, 0, 0);
        this.formPanel.add(this.existingTypeRadio, gbc);

        this.selectButton.setText(this.resourceBundle.getString("Select"));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 10, 0, 0);
        this.formPanel.add(this.selectButton, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 11;
        // The filler's weighty of 1 takes up any extra height, so the rows above stay packed at
        // the top.
        gbc.weighty = 1.0;
        this.formPanel.add(this.spacerPanel, gbc);

        this.capacityLabel.setText(this.resourceBundle.getString("Capacity:"));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 8;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 10, 0, 0);
        this.formPanel.add(this.capacityLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 8;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 10, 0, 0);
        this.formPanel.add(this.capacitySpinner, gbc);

        this.percentLabel.setText("%");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 8;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 5, 0, 0);
        this.formPanel.add(this.percentLabel, gbc);

        this.applyGroup.add(this.allSheetsRadio);
        this.allSheetsRadio.setText(this.resourceBundle.getString("Apply_resource_to_all_sheets"));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 9;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 10, 0, 0);
        this.formPanel.add(this.allSheetsRadio, gbc);

        this.applyGroup.add(this.selectedSheetRadio);
        this.selectedSheetRadio.setText(this.resourceBundle.getString("Apply_resource_to_selected_sheet"));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 10;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 10, 0, 0);
        this.formPanel.add(this.selectedSheetRadio, gbc);

        this.getContentPane().add(this.formPanel, java.awt.BorderLayout.CENTER);
    }

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        if (this.newTypeRadio.isSelected()) {
            this.nameField.requestFocusInWindow();
        } else {
            ((JSpinner.DefaultEditor) this.capacitySpinner.getEditor()).getTextField()
                    .requestFocusInWindow();
        }
    }

    /**
     * Takes the node's text as both the displayed name and the name to restore. UserInfoData sets
     * link type 1 with its user code, and ContactInfoData sets type 2 with its contact code; any
     * other data leaves the previous link unchanged.
     */
    void applySelection(SelectionNode selection) {
        this.initialText = selection.toString();
        this.nameField.setText(selection.toString());

        if (selection.getData() instanceof UserInfoData) {
            this.linkType = 1;
            this.linkCode = ((UserInfoData) selection.getData()).getUserCode();
        }
        if (selection.getData() instanceof ContactInfoData) {
            this.linkType = 2;
            this.linkCode = ((ContactInfoData) selection.getData()).getCode();
        }
    }

    /**
     * Gathers the resource owner's address-book contacts and opens ResourceSelectDialog without
     * modality, passing this dialog both as parent and as a further argument.
     */
    private void openContactPicker() {
        Object[] contacts = this.application.getAddressBookModule()
                .getContacts(this.resourceInfo.userCode, -1, false);
        // For the current user's own resources, the messenger's static user list is offered too.
        if (this.resourceInfo.userCode == this.globalPool.getUserIDCode()) {
            java.util.List<Object> combined = new ArrayList<>(Arrays.asList(contacts));
            combined.addAll(Arrays.asList(this.application.getMessengerModule()
                    .getUserInfoData(MessengerModuleInterface.UserInfoType.UVCLISTSTATIC)));
            contacts = combined.toArray();
        }
        ResourceSelectDialog dialog = new ResourceSelectDialog(this, false, contacts,
                this, this.application);
        dialog.showDialog(this.getRootPane(), false);
    }

    /**
     * Returns false without saving when existing-type mode has no link yet. Returning true only
     * means the save has started, because ResourceSaveTask closes the dialog or shows an error
     * later.
     */
    public boolean okPressed() {
        if (this.existingTypeRadio.isSelected() && this.linkType == 0) {
            return false;
        }
        // In new-type mode a resource with nonzero code and no stored link gets linkType 0 and
        // keeps its stored linkCode; every other case clears both to 0.
        if (this.newTypeRadio.isSelected()) {
            if (this.resourceInfo.code != 0 && (this.resourceInfo.code == 0 || this.resourceInfo.linkType == 0)) {
                if (this.resourceInfo.code != 0) {
                    this.linkType = 0;
                    this.linkCode = this.resourceInfo.linkCode;
                }
            } else {
                this.linkType = 0;
                this.linkCode = 0;
            }
        }

        // The glass pane covers the dialog while the background save runs, and ResourceSaveTask
        // hides it again.
        JComponent glassPane = GlassPaneFactory.createGlassPane(this.userPreferences.theme, false);
        this.setGlassPane(glassPane);
        glassPane.setVisible(true);

        // The sheet is stored as 0 when the resource applies to all sheets. Capacity is narrowed
        // to float for the Resource.
        Resource saveValue = new Resource(this.nameField.getText(), this.resourceInfo.code,
                this.resourceInfo.userCode, this.selectedSheetRadio.isSelected() ? this.sheetId : 0,
                this.linkType, this.linkCode, ((Double) this.capacitySpinner.getValue()).floatValue());

        // Saving runs off the UI thread; the task reports failure with a message and leaves the
        // dialog open.
        this.application.getThreadPool().invokeInBackground(new ResourceSaveTask(this, saveValue, glassPane));
        return true;
    }

    @Override
    public void removeUpdate(DocumentEvent evt) {
        if (evt.getDocument() == this.nameField.getDocument()) {
            this.updateTitle();
        }
    }

    @Override
    public void insertUpdate(DocumentEvent evt) {
        if (evt.getDocument() == this.nameField.getDocument()) {
            this.updateTitle();
        }
    }

    @Override
    public void changedUpdate(DocumentEvent evt) {
        if (evt.getDocument() == this.nameField.getDocument()) {
            this.updateTitle();
        }
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        if (cmd == "ResourceTypeAction") {
            this.updateEnabledState();
        } else if (cmd == "SelectAction") {
            this.openContactPicker();
        }
    }
}
