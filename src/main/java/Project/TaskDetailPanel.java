/*
 * Builds and drives the Swing editor for one project task or task group: a General tab with
 * subject, dates, duration, type, owner, folder, priority, status and rich notes, a Details tab
 * with completion, work and recipient fields, and a header strip for categories and linked
 * contacts. The constructor seeds the TaskRecord held by ItemHelper with defaults, and initialize
 * creates the attachments panel and hands a RelationsLoader to the thread pool. setUpComponents
 * needs that attachments panel and must run before attachDateListeners and populateFields, which
 * use the widgets it creates. Widget events reach actionPerformed as string commands, or arrive
 * through change, document and property listeners. On save or close, countDirtyFields copies
 * changed widget values back into the shared record and flags their field names, and
 * validateAndSave checks the tabs in order before handing the save to GlassPaneProgressListener.
 */
package Project;

import common.AddressBookPanel;
import common.CategoryPicker;
import shared.CategoryButton;
import common.ContactPicker;
import common.CustomTabsPanel;
import common.PanelValidator;
import common.RichNotesPanel;
import shared.UserPreferences;
import locale.LocaleResources;
import common.attachments.AttachmentPanel;
import common.format.DurationFormat;
import common.model.TaskAccessor;
import common.model.TaskRelations;

import com.uvc.core.AbstractApplication;
import com.uvc.core.ApplicationInterface;
import com.uvc.data.CategoryData;
import com.uvc.data.ContactInfoData;
import com.uvc.data.GroupFolderData;
import com.uvc.data.ModuleActionComponentData;
import com.uvc.data.ModuleItemData;
import com.uvc.data.UserInfoData;
import com.uvc.ui.DatePicker;
import com.uvc.ui.FlatPanel;
import com.uvc.ui.IconMenu;
import com.uvc.ui.IconMenuItem;
import com.uvc.ui.LabelStyle;
import com.uvc.ui.LimitedDocument;
import com.uvc.ui.ListComboBoxModel;
import com.uvc.ui.LocalizedAction;
import com.uvc.ui.MenuSeparator;
import com.uvc.ui.OptionPane;
import com.uvc.ui.NotesEditor;
import com.uvc.ui.StyledCheckBox;
import com.uvc.ui.StyledComboBox;
import com.uvc.ui.StyledLabel;
import com.uvc.ui.StyledPanel;
import com.uvc.ui.StyledRadioButton;
import com.uvc.ui.StyledSeparator;
import com.uvc.ui.StyledSpinner;
import com.uvc.ui.StyledTextField;
import com.uvc.ui.TitleBorder;
import com.uvc.ui.ToolbarButton;
import com.uvc.ui.ToolbarSeparator;
import com.uvc.ui.fields.LinkButton;
import com.uvc.ui.fields.RecipientList;
import com.uvc.ui.html.NotesEditorKit;
import com.uvc.module.AbstractDetailPanel;
import com.uvc.module.ModuleActionComponentInterface;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.module.SaveRunnable;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.WindowMenuInterface;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.SystemUtils;
import com.uvc.utils.TimeSpan;
import com.uvc.utils.UVCLogger;

import frames.ParentWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import records.tasks.ItemHelper;
import records.tasks.TaskRecord;

class TaskDetailPanel extends AbstractDetailPanel implements ActionListener, DocumentListener {

    /**
     * Global pool from the application, handed to ContactPicker when the contacts dialog is
     * opened.
     */
    final GlobalPoolInterface glob;
    /**
     * Created in the constructor; its record, accessor and relations objects become the final
     * fields below, so the panel and the helper work on the same instances.
     */
    final ItemHelper itemHelper;
    /**
     * Switches countDirtyFields, getFoldersForUser, onFolderChanged and updateButtonStates between
     * new-record and existing-record rules; it starts false.
     */
    boolean newRecord = false;
    boolean newAccessorRecord = false;
    boolean newRelationsRecord = false;
    /**
     * When true, populateFields skips choosing a folder and validateAndSave accepts an empty
     * folder selection.
     */
    boolean isFolderless = false;
    /**
     * Supplies syncDates for the start-date listener, countChanges for the change checks, and
     * validate as one step of validateAndSave.
     */
    PanelValidator panelValidator;
    /**
     * The record being edited; the constructor writes defaults into it, populateFields reads it,
     * and countDirtyFields overwrites its fields with widget values.
     */
    final TaskRecord task;
    final TaskAccessor taskAccessor;
    final TaskRelations taskRelations;
    /**
     * Relations tab; told about folder changes, enabled only for regular tasks, and asked for
     * unsaved relations before closing and saving.
     */
    RelationshipsPanel relationsPanel;
    /**
     * Resources tab, handled in parallel with relationsPanel: folder changes, type-dependent
     * enabling, unsaved-change checks and save validation.
     */
    ResourcePanel resourcePanel;
    final MainPanel mainPanel;
    final AbstractApplication application;
    /**
     * The list item this panel edits; printItem does nothing while it is null, and a locked item
     * makes the form read-only in updateButtonStates, finishEditing and componentClosing.
     */
    ProjectTask taskItem;
    /**
     * Set to true by componentClosing and finishEditing when changes are found; neither method
     * clears it, so once set, later calls still treat the form as changed.
     */
    boolean hasUnsavedChanges = false;
    /**
     * onStatusChanged stamps the completed date only when the status moves to index 1 from a value
     * other than 1; this field is the value it compares against.
     */
    int previousStatus = 0;
    /**
     * Owner list whose order must match the ownerCombo items, because populateFields turns a match
     * at index i into ownerCombo.setSelectedIndex(i).
     */
    UserInfoData[] users;
    /**
     * Folders offered for the current owner, rebuilt by onOwnerChanged in the same order as the
     * folderCombo model, so an index in one addresses the same folder in the other.
     */
    private GroupFolderData[] folders;
    final List taskOwners;
    String creatorName;
    /**
     * Every folder known to the module; getFoldersForUser filters it by owner and by read-only
     * state.
     */
    private final GroupFolderData[] allFolders;
    /**
     * User preferences that supply the default status, the notes zoom and font, the note size
     * limit, default folders and custom field templates.
     */
    final UserPreferences moduleContext;
    /**
     * Contacts chosen in ContactPicker; held here until countDirtyFields resolves them and writes
     * their link string into the record.
     */
    ContactInfoData[] linkedContacts;
    /**
     * Created only by onOwnerChanged, when the owner has custom field templates and the
     * subscription check passes; while it is null, no custom field values are collected.
     */
    private CustomTabsPanel customTabPanel;
    /**
     * Fetched once in initialize; validateAndSave runs doOk(false) on each non-null entry before
     * relations and resources are checked.
     */
    PluggablePanelInterface[] pluggablePanels;
    SaveRunnable saveRunnable;
    /**
     * Contacts passed in at creation; the constructor turns them into the record's initial contact
     * link string.
     */
    final ContactInfoData[] initialContacts;
    /**
     * Configured in setUpComponents and given the attachments panel as attachmentSource in
     * populateFields, before the notes are loaded.
     */
    private final NotesEditorKit htmlEditorKit = new NotesEditorKit();
    /**
     * Created in initialize; setUpComponents gives it the notes editor, and its hasChanges result
     * counts toward unsaved changes.
     */
    AttachmentPanel attachmentsPanel;
    NotesEditor notesEditor;
    /**
     * The same component as contactsPanel, cast in setUpComponents so its contact-link methods can
     * be called.
     */
    private AddressBookPanel addressBookPanel;
    /**
     * Guards initialize so that the attachments panel and background loader are created only once,
     * even if the host calls initialize again.
     */
    private boolean initialized = false;
    final ResourceBundle localeBundle = LocaleResources.getBundle("Resources/Project/LocaleInfo");
    final ResourceBundle mainBundle = LocaleResources.getBundle("Resources/MainPackage/LocaleInfo");
    /**
     * The menu items and toolbar buttons below are created in buildUi; updateButtonStates enables
     * the save, delete and save-and-close entries according to the folder's read-only state.
     */
    private IconMenuItem saveCloseMenuItem;
    private IconMenuItem saveMenuItem;
    private IconMenuItem deleteMenuItem;
    private IconMenuItem printMenuItem;
    private IconMenuItem printPreviewMenuItem;
    private IconMenuItem closeMenuItem;
    private ToolbarButton saveCloseButton;
    private ToolbarButton printButton;
    private ToolbarButton deleteButton;
    private ToolbarButton attachButton;
    private ToolbarButton contactsButton;
    private ToolbarButton categoriesButton;
    /**
     * Makes the task and group radio buttons mutually exclusive; the selected one decides whether
     * countDirtyFields writes type 5 or type 6.
     */
    private ButtonGroup typeGroup;
    private JRadioButton groupRadio;
    private JRadioButton taskRadio;
    private JTextField actualWorkField;
    private DatePicker completedDatePicker;
    DatePicker dueDatePicker;
    DatePicker startDatePicker;
    private JButton categoryButton;
    private JLabel categoryLabel;
    private JPanel categoryPanel;
    private JPanel spacerPanel;
    /**
     * Percent complete, with a 0 to 100 Double model; onStatusChanged sets it to 100 when a task
     * is marked with status index 1.
     */
    private JSpinner percentSpinner;
    JButton contactsLinkButton;
    private JScrollPane contactsPanel;
    private JPanel contactsLinkPanel;
    JTextField createdByField;
    JTextField createdDateField;
    private JPanel sidePanel;
    private JLabel startDateLabel;
    private JLabel durationLabel;
    /**
     * Task length in days as a Double; together with the start date it decides the due date, and a
     * fractional value hides the due-date picker.
     */
    JSpinner durationSpinner;
    /**
     * Items are GroupFolderData in the order of the folders array; its selection decides the
     * record's folder and the read-only state of the save buttons.
     */
    JComboBox folderCombo;
    private JLabel subjectLabel;
    private JLabel actualWorkLabel;
    private JLabel hourglassLabel;
    private JLabel percentLabel;
    private JLabel percentSignLabel;
    private JLabel sheetLabel;
    private JLabel createdDateLabel;
    private JLabel modifiedDateLabel;
    private JLabel totalWorkLabel;
    private JLabel detailsHeaderLabel;
    private JLabel priorityLabel;
    private JLabel statusLabel;
    private JLabel completedDateLabel;
    private JLabel createdByLabel;
    private JPanel leftDetailsPanel;
    private JPanel rightDetailsPanel;
    JTextField modifiedDateField;
    JPanel notesPanel;
    /**
     * Items are UserInfoData; a selection change fires OwnerComboAction, which rebuilds the folder
     * list and custom fields for that owner.
     */
    JComboBox ownerCombo;
    private JPanel generalPanel;
    private JPanel mainTabsPanel;
    private JPanel generalSpacerPanel;
    private JPanel detailsPanel;
    private JPanel typePanel;
    private JPanel headerPanel;
    /**
     * Shown for new records; only while it is ticked does the parent task id stored in shareMode
     * survive countDirtyFields.
     */
    JCheckBox createUnderParentCheck;
    JComboBox priorityCombo;
    private JLabel recipientLabel;
    private JPanel recipientPanel;
    /**
     * Mirrors bit 0 of the record's accessType.
     */
    JCheckBox privateCheck;
    private JScrollPane recipientsScroll;
    private JSeparator separatorTop;
    private JSeparator separatorMiddle;
    private JSeparator separatorDetails;
    private JComboBox statusCombo;
    JTextField subjectField;
    JTabbedPane tabbedPane;
    private JTextField totalWorkField;
    /**
     * Built as a RecipientList in buildComponents; countDirtyFields casts it back to read the
     * assigned recipients.
     */
    JList recipientList;

    /**
     * Stores the collaborators and fills the shared record with defaults for a new item: start
     * today at midnight, due the next midnight for type 5 and the same midnight for type 6, the
     * parent task id in shareMode, and the default status from preferences. For example, a type 5
     * task created during the afternoon starts at 00:00 that day and is due at 00:00 the following
     * day. No widgets exist yet; they are built later by setUpComponents.
     */
    TaskDetailPanel(ProjectTask taskItem, List taskOwners, int userId, int folderId, short taskType, GroupFolderData[] allFolders, int parentTaskId, UserPreferences prefs, MainPanel mainPanel, String creatorName, ContactInfoData[] initialContacts, AbstractApplication app) {
        super();
        this.taskItem = taskItem;
        this.moduleContext = prefs;
        this.taskOwners = taskOwners;
        this.allFolders = allFolders;
        this.mainPanel = mainPanel;
        this.application = app;
        this.initialContacts = initialContacts;
        glob = application.getGlobalPool();
        this.creatorName = creatorName;

        // the task record and its related data are held by the helper
        itemHelper = new ItemHelper(application);
        // All three fields are taken from the helper, so anything the helper does with its record
        // is what this panel saves.
        task = itemHelper.record;
        taskAccessor = itemHelper.accessor;
        taskRelations = itemHelper.relations;

        // start today; a regular task is due the next day
        Calendar calendar = Calendar.getInstance();
        // Rebuilding the calendar from year, month and day alone drops the time of day, so the
        // start falls at local midnight.
        Calendar normalizedStart = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // The start Date is captured here, so the day added below moves only the due date and not
        // the start.
        task.startDate = normalizedStart.getTime();
        if (taskType == 5) {
            // A group (type 6) skips this step and keeps the due date equal to the start, matching
            // countDirtyFields, which gives a group its start date as due date.
            normalizedStart.add(Calendar.DATE, 1);
        }
        Calendar normalizedDue = new GregorianCalendar(normalizedStart.get(Calendar.YEAR), normalizedStart.get(Calendar.MONTH), normalizedStart.get(Calendar.DATE));
        task.dueDate = normalizedDue.getTime();
        // shareMode carries the parent task id; onFolderChanged treats a nonzero value as created
        // under a parent, and countDirtyFields resets it to 0 when the box is unticked or the
        // folder changes.
        task.shareMode = parentTaskId;
        // The preference default can lie outside the combo's range; populateFields then shows
        // values above 4 as index 0.
        task.status = moduleContext.defaultStatus;
        task.owner = userId;
        task.taskType = taskType;
        // Priority 1 is the same fallback populateFields uses when a stored priority is out of
        // range.
        task.priority = 1;
        task.folderCode = folderId;
        // Without initial contacts, contactLinks keeps whatever value the record already holds.
        if (initialContacts != null) {
            task.contactLinks = ContactPicker.toLinkString(initialContacts);
        }
    }

    @Override
    public void initialize(Window parentWindow, Object pluggablePanel) {
        // The superclass runs on every call; only the work below is guarded by the initialized
        // flag.
        super.initialize(parentWindow, pluggablePanel);
        if (initialized) return;
        initialized = true;
        pluggablePanels = application.getPluggablePanels(ApplicationInterface.PluggablePanelType.TASKFRAME);
        // setUpComponents dereferences this panel, so initialize has to run before the widgets are
        // built.
        attachmentsPanel = new AttachmentPanel(5, application);
        // Loading continues in a RelationsLoader on the application's thread pool; this method
        // returns without waiting for it.
        application.getThreadPool().invokeInBackground(new RelationsLoader(this));
    }

    final void setUpComponents() {
        // Creates every widget field first; all the wiring below dereferences those fields and
        // would fail with null references if it ran before this call.
        buildComponents();

        // The tab listener fires during setup before notesEditor is assigned, which is why
        // onTabChanged returns early while the editor is null.
        tabbedPane.addChangeListener(e -> onTabChanged(e));
        durationSpinner.addChangeListener(e -> onDurationChanged(e));

        attachmentsPanel.setEditorBorder(BorderFactory.createEmptyBorder());
        // contactsPanel was created as an AddressBookPanel in buildComponents, so this cast holds,
        // and both fields name the same component.
        addressBookPanel = (AddressBookPanel) contactsPanel;

        notesEditor = new NotesEditor();
        htmlEditorKit.configure(null, mainTabsPanel, application.getThreadPool(), false, application.isSandboxRestricted());
        notesEditor.setEditorKit(htmlEditorKit);
        // The zoom level is picked by indexing zoomLevels with zoomIndex, so the index stored in
        // preferences has to lie within that array.
        float zoom = moduleContext.zoomLevels[moduleContext.zoomIndex];
        htmlEditorKit.setZoom(zoom);
        Font notesFont = UserPreferences.toFont(moduleContext.fontName);
        // Fonts are set only when the preferred font name resolves; otherwise the editor keeps its
        // default fonts.
        if (notesFont != null) notesEditor.setFonts(notesFont, UserPreferences.toFont(moduleContext.fontName));
        notesEditor.setSpellCheck(application.getSpellCheck());
        notesEditor.setApplication(application);
        notesEditor.setParents(parentFrame, application.getDesktopExtensions().getGlassPaneParent(this));

        attachmentsPanel.setOwner(this, false);
        // The notes editor is registered with the attachments panel, which also filters the saved
        // notes HTML in countDirtyFields.
        attachmentsPanel.addEditor(notesEditor, true);

        // percent-complete spinner model
        SpinnerNumberModel percentModel = new SpinnerNumberModel(0.0d, 0.0d, 100.0d, 25.0d);
        percentSpinner.setModel(percentModel);

        // duration spinner model
        SpinnerNumberModel durationModel = new SpinnerNumberModel(1000.0d, 0.0d, 9999.0d, 1.0d);
        durationSpinner.setModel(durationModel);

        new TitleBorder(false, null, localeBundle.getString("Assign_Task_To_The_Following_Users")).install(recipientsScroll);
        contactsLinkButton.setAction(LocalizedAction.createLink("Resources/MainPackage/LocaleInfo", "Linked_Contacts:", "ContactAction", this));

        // The three header strips start hidden; populateFields and the pickers show them only when
        // categories, recipients or contacts exist.
        categoryPanel.setVisible(false);
        recipientPanel.setVisible(false);
        contactsLinkPanel.setVisible(false);

        // Both radios share one command, so either click goes through updateTypeDependentFields,
        // which reads groupRadio to decide the layout.
        groupRadio.setActionCommand("ActivityTypeAction");
        taskRadio.setActionCommand("ActivityTypeAction");
        groupRadio.addActionListener(this);
        taskRadio.addActionListener(this);

        ownerCombo.setActionCommand("OwnerComboAction");
        ownerCombo.addActionListener(this);

        statusCombo.setActionCommand("StatusComboAction");
        statusCombo.addActionListener(this);

        folderCombo.setActionCommand("FolderComboAction");
        folderCombo.addActionListener(this);

        // buildComponents has already replaced the subject's document with a LimitedDocument, so
        // the listener attaches to that document; replacing the document again would silently drop
        // title updates.
        subjectField.getDocument().addDocumentListener(this);
        // Builds menus and toolbars, which take the notes editor's Edit and Format menus, so it
        // has to follow the editor setup above.
        buildUi();

        // Start and due dates are date-only and may be left blank; a blank start date makes
        // refreshDueDate skip the due calculation and makes countDirtyFields store null for both
        // dates.
        startDatePicker.setShowTime(false);
        startDatePicker.setAllowEmpty(true);
        dueDatePicker.setShowTime(false);
        dueDatePicker.setAllowEmpty(true);
        completedDatePicker.setAllowEmpty(true);
        ((StyledLabel) categoryLabel).setLocaleText("Resources/MainPackage/LocaleInfo", "Linked_Categories:");

        categoryButton.setActionCommand("CategoryAction");
        categoryButton.addActionListener(this);

        // Showing as many rows as there are priority texts lets the whole list drop down without a
        // scroll bar.
        priorityCombo.setMaximumRowCount(LocaleResources.getStringArray("TaskPriorityText").length);
        // populateFields and countDirtyFields use the selected index itself as the stored priority
        // and status, so the order of these lists defines the stored values.
        priorityCombo.setModel(new ListComboBoxModel(LocaleResources.getStringArray("TaskPriorityText"), true));
        statusCombo.setModel(new ListComboBoxModel(LocaleResources.getStringArray("TaskStatusText"), true));
    }

    /**
     * One listener serves both pickers and tells them apart by event source; only the property
     * named ActionEvent is acted on.
     */
    final void attachDateListeners() {
        // add date-picker event listeners
        PropertyChangeListener dateListener = e -> {
            if (e.getPropertyName().equals("ActionEvent")) {
                if (e.getSource() == startDatePicker) {
                    // A new start date is passed to the validator's syncDates, and the due date is
                    // then recomputed from the unchanged duration, so the task is moved rather
                    // than stretched.
                    panelValidator.syncDates(startDatePicker.getCalendar(), true);
                    refreshDueDate();
                } else if (dueDatePicker.isVisible() && startDatePicker.getCalendar() != null && dueDatePicker.getCalendar() != null) {
                    // Changing the due date recomputes the duration instead. Start 3 March and due
                    // 10 March gives 7. A due date before the start, or an empty date, leaves the
                    // duration unchanged.
                    int daysDiff = TimeSpan.daysBetween(startDatePicker.getCalendar().getTime(), dueDatePicker.getCalendar().getTime());
                    // Setting the spinner fires onDurationChanged, which recomputes the same due
                    // date: 3 March plus 7 gives 10 March, so the two fields stay consistent.
                    if (daysDiff >= 0) durationSpinner.setValue((double) daysDiff);
                }
            }
        };
        // Both pickers are registered, so the handler runs whether the start date or the due date
        // was edited.
        startDatePicker.addPropertyChangeListener(dateListener);
        dueDatePicker.addPropertyChangeListener(dateListener);
    }

    public void setSaveRunnable(SaveRunnable runnable) {
        this.saveRunnable = runnable;
    }

    ProjectTask getTaskItem() {
        return taskItem;
    }

    boolean isNewRecord() {
        return newRecord;
    }

    /**
     * Applies one value by field code: 110 subject, 112 priority index, 113 category string; any
     * other code does nothing. Any exception, such as a non-numeric priority or an index outside
     * the combo, is logged through UVCLogger instead of being thrown to the caller.
     */
    void applyFieldValue(int fieldType, String fieldValue) {
        try {
            if (fieldType == 110) { // subject
                subjectField.setText(fieldValue);
            } else if (fieldType == 112) { // priority
                priorityCombo.setSelectedIndex(Integer.parseInt(fieldValue));
            } else if (fieldType == 113) { // categories
                // The category strip is visible only for a non-empty string, and countDirtyFields
                // reads the button text only while the strip is visible, so an empty value clears
                // the categories on save.
                categoryPanel.setVisible(fieldValue != null && fieldValue.length() > 0);
                categoryButton.setText(fieldValue);
                // The icon is built from the project categories that match the string, using the
                // user's category settings.
                categoryButton.setIcon(CategoryData.getIcon(CategoryData.getCategoriesFromString(application.getUserPreferenceData().getCategoryData(CategoryData.ViewType.PROJECT), fieldValue, false), 60));
            }
        } catch (Throwable e) {
            UVCLogger.log(e, null, true);
        }
    }

    /**
     * Copies the shared record into the widgets; users, folders and the widgets from
     * setUpComponents must exist first. Some selections fire action listeners, so the order of
     * steps affects the result.
     */
    final void populateFields() {
        // populate field values based on business data
        if (task.taskType == 6) groupRadio.setSelected(true);
        // item status
        statusCombo.setSelectedIndex(task.status > 4 ? 0 : task.status);
        // item priority
        priorityCombo.setSelectedIndex(task.priority >= LocaleResources.getStringArray("TaskPriorityText").length ? 1 : task.priority);
        // item subject
        subjectField.setText(task.subject);
        // Only bit 0 of accessType is read; countDirtyFields writes back the same bit and keeps
        // the rest.
        privateCheck.setSelected((task.accessType & 1) > 0);

        // owner selection
        int i;
        for (i = 0; i < users.length; i++) {
            if (users[i].getUserCode() == task.owner) {
                // Selecting the owner fires OwnerComboAction, which rebuilds the folder list for
                // that owner, so the folder search below runs against that owner's folders.
                ownerCombo.setSelectedIndex(i);
                break;
            }
        }
        // When no user matches the stored owner, the loop ends with i equal to the length, and the
        // first user is selected instead.
        if (i == users.length) ownerCombo.setSelectedIndex(0);
        // folder selection
        if (!isFolderless) {
            // If the stored folder is not among the owner's folders, the folder chosen by
            // onOwnerChanged, index 0, stays selected.
            for (int i2 = 0; i2 < folders.length; i2++) {
                if (folders[i2].getFolderCode() == task.folderCode) {
                    folderCombo.setSelectedIndex(i2);
                    break;
                }
            }
        }
        // item notes
        htmlEditorKit.attachmentSource = attachmentsPanel.getPanel();
        notesEditor.setContent(task.notes, null, htmlEditorKit);
        // Clearing the modified flag after loading keeps countDirtyFields from counting the loaded
        // notes as an edit.
        notesEditor.setModified(false);

        addressBookPanel.setContactLinks(task.contactLinks, application.getAddressBookModule());
        contactsLinkPanel.setVisible(task.contactLinks != null && task.contactLinks.length() > 0);

        categoryPanel.setVisible(task.categories != null && task.categories.length() > 0);
        categoryButton.setText(task.categories);
        categoryButton.setIcon(CategoryData.getIcon(CategoryData.getCategoriesFromString(application.getUserPreferenceData().getCategoryData(CategoryData.ViewType.PROJECT), task.categories, false), 60));

        // start & due date info
        double durationDays = 1;
        startDatePicker.setDate(task.startDate);
        // Duration falls back to 1 day when either date is missing; otherwise it is the day count
        // between start and due.
        if (task.startDate != null && task.dueDate != null) durationDays = ProjectTask.getDaysBetween(task.startDate, task.dueDate);
        // Setting the spinner fires onDurationChanged, which shows the due-date picker and
        // recomputes it for a task with a start date.
        durationSpinner.setValue(durationDays);

        if (task.completedDate != null) {
            completedDatePicker.setDate(task.completedDate);
            // The record takes back the picker's own value, so countDirtyFields compares like with
            // like and loading alone marks nothing dirty.
            task.completedDate = completedDatePicker.getCalendar().getTime();
        }
        // Work values are shown with DurationFormat; the focus-lost handlers and countDirtyFields
        // parse them back with the same class.
        totalWorkField.setText(DurationFormat.format(task.totalWork));
        actualWorkField.setText(DurationFormat.format(task.actualWork));
        // This runs after the status selection above, so it replaces the 100 that onStatusChanged
        // may have set with the record's value.
        percentSpinner.setValue((double) task.percentComplete);
    }

    /**
     * Compares each widget with the shared record, writes every difference into the record, flags
     * the field name with setFieldDirty, and returns how many changes count. New records have
     * extra rules: owner, folder, empty subject, empty categories and contact links are written or
     * flagged without being counted, so an untouched new form returns 0. The record changes even
     * if the save is later cancelled.
     */
    private int countDirtyFields() {
        int dirtyCount = 0;

        TaskRecord currentItem = task;
        if (newRecord) {
            // A new record takes the selected owner directly; owner changes on existing records
            // are not handled here.
            currentItem.owner = ((UserInfoData) ownerCombo.getSelectedItem()).getUserCode();
            // For a new record, the parent task set in the constructor survives only when "create
            // under selected parent" is ticked.
            if (!createUnderParentCheck.isSelected()) currentItem.shareMode = 0;
        }
        // A negative index means no folder is selected, and the record's folder stays as it is.
        if (folderCombo.getSelectedIndex() >= 0) {
            GroupFolderData selectedFolder = (GroupFolderData) folderCombo.getSelectedItem();
            int selectedCode = selectedFolder.getFolderCode();
            // A new record always takes the selected folder. It is marked dirty but not counted,
            // so picking a folder alone does not make a new form count as changed. An existing
            // record moves only when the combo is enabled and the folder differs, and moving it
            // clears its parent task.
            if (newRecord || (folderCombo.isEnabled() && currentItem.folderCode != selectedCode)) {
                currentItem.folderCode = selectedCode;
                // reset the parent task for an existing record
                if (!newRecord) currentItem.shareMode = 0;
                currentItem.setFieldDirty("TaskGroupCode", true);
                if (!newRecord) dirtyCount++;
            }
        }
        // task type
        int newTaskType = 5;
        if (groupRadio.isSelected()) newTaskType = 6;

        if (currentItem.taskType != newTaskType) {
            currentItem.taskType = newTaskType;
            currentItem.setFieldDirty("TaskType", true);
            dirtyCount++;
        }
        // item status dirty detection
        int newStatus = statusCombo.getSelectedIndex();
        if (currentItem.status != newStatus) {
            currentItem.status = newStatus;
            currentItem.setFieldDirty("Status", true);
            dirtyCount++;
        }
        // item priority dirty detection
        int newPriority = priorityCombo.getSelectedIndex();
        if (currentItem.priority != newPriority) {
            currentItem.priority = newPriority;
            currentItem.setFieldDirty("Priority", true);
            dirtyCount++;
        }
        // item subject dirty detection
        String newSubject = subjectField.getText();
        if (!newSubject.equals(currentItem.subject)) {
            currentItem.subject = newSubject;
            currentItem.setFieldDirty("Subject", true);
            // For a new record, an empty subject that differs from a null stored subject is
            // flagged but not counted.
            if (!newRecord || newSubject.length() > 0) dirtyCount++;
        }
        // item notes dirty detection
        if (notesEditor.isModified()) {
            currentItem.notes = notesEditor.getHtml(moduleContext.getNoteSizeLimit(5));
            currentItem.notes = attachmentsPanel.filterNotes(currentItem.notes);
            currentItem.setFieldDirty("Notes", true);
            dirtyCount++;
        }
        // item category dirty detection
        String newCategories = "";
        if (categoryPanel.isVisible()) newCategories = categoryButton.getText();
        if (!newCategories.equals(currentItem.categories)) {
            currentItem.categories = newCategories;
            currentItem.setFieldDirty("CategoryLinks", true);
            if (!newRecord || newCategories.length() > 0) dirtyCount++;
        }
        // private flag dirty detection
        int privateBit = 0;
        if (privateCheck.isSelected()) privateBit |= 1;
        if ((currentItem.accessType & 1) != privateBit) {
            currentItem.accessType &= ~1;
            currentItem.accessType |= privateBit;
            currentItem.setFieldDirty("AccessType", true);
            dirtyCount++;
        }
        // start-date dirty detection
        Date newDate = null;
        Calendar cal = startDatePicker.getCalendar();
        if (cal != null) newDate = cal.getTime();
        // The two-sided test catches a date that was cleared as well as one that changed; when
        // both are null, nothing is counted.
        if ((newDate == null && currentItem.startDate != null) || (newDate != null && !newDate.equals(currentItem.startDate))) {
            currentItem.startDate = newDate;
            currentItem.setFieldDirty("StartDate", true);
            dirtyCount++;
        }
        // due-date dirty detection; a group keeps the start date as its due date
        if (currentItem.taskType != 6) {
            newDate = null;
            if (cal != null) newDate = ProjectTask.addDays(cal.getTime(), ((Double) durationSpinner.getValue()).doubleValue());
        }
        if ((newDate == null && currentItem.dueDate != null) || (newDate != null && !newDate.equals(currentItem.dueDate))) {
            currentItem.dueDate = newDate;
            currentItem.setFieldDirty("DueDate", true);
            dirtyCount++;
        }
        // completed date dirty detection
        newDate = null;
        cal = completedDatePicker.getCalendar();
        if (cal != null) newDate = cal.getTime();
        if ((newDate == null && currentItem.completedDate != null) || (newDate != null && !newDate.equals(currentItem.completedDate))) {
            currentItem.completedDate = newDate;
            currentItem.setFieldDirty("CompletedDate", true);
            dirtyCount++;
        }
        // total work dirty detection
        int hours = DurationFormat.parse(totalWorkField.getText().trim());
        if (currentItem.totalWork != hours) {
            currentItem.totalWork = hours;
            currentItem.setFieldDirty("TotalWork", true);
            dirtyCount++;
        }
        // actual work dirty detection
        hours = DurationFormat.parse(actualWorkField.getText().trim());
        if (currentItem.actualWork != hours) {
            currentItem.actualWork = hours;
            currentItem.setFieldDirty("ActualWork", true);
            dirtyCount++;
        }
        // percent complete dirty detection
        float completePercent = ((Double) percentSpinner.getValue()).floatValue();
        // Float comparison of the spinner value against the stored percent; any difference, such
        // as 50 against 75, counts as one change.
        if (currentItem.percentComplete != completePercent) {
            currentItem.percentComplete = completePercent;
            currentItem.setFieldDirty("CompletedPercentage", true);
            dirtyCount++;
        }
        // extract custom field values
        if (customTabPanel != null) {
            // The custom values are read every time but stored only when the custom tabs report a
            // change.
            String customFieldValues = customTabPanel.getValue();
            if (customTabPanel.isDirty()) {
                currentItem.setFieldDirty("CustomFieldValues", true);
                currentItem.customFields = customFieldValues;
                dirtyCount++;
            }
        }
        // recipients and linked contacts
        currentItem.recipients = itemHelper.extractRecipients(((RecipientList) recipientList).getRecipients());
        currentItem.contacts = ContactPicker.resolveContacts(linkedContacts, newRecord);
        if (currentItem.recipients != null) {
            attachmentsPanel.markDirty(true);
            currentItem.recipientValues = itemHelper.mergeRecipients(currentItem.recipients, ((RecipientList) recipientList).getRecipients());
            currentItem.setFieldDirty("TaskRecipients", true);
            dirtyCount++;
        }

        if (currentItem.contacts != null) {
            String newLinksString = ContactPicker.toLinkString(linkedContacts);
            // A new record always takes the link string without counting it; an existing record
            // counts only a changed string.
            if (!newLinksString.equals(currentItem.contactLinks) || newRecord) {
                currentItem.contactLinks = newLinksString;
                currentItem.setFieldDirty("ContactLinks", true);
                if (!newRecord) ++dirtyCount;
            }
        }
        return dirtyCount;
    }

    /**
     * Builds the File menu and the toolbar, then hands both to the host through parentInterface.
     * The menu bar takes, in order, File, the notes editor's Edit and Format menus, the
     * attachments menu, a Window menu when the host is a ParentWindow, and Help.
     */
    private void buildUi() {
        // build menu items
        IconMenu fileMenu = new IconMenu();
        saveCloseMenuItem = new IconMenuItem();
        saveMenuItem = new IconMenuItem();
        deleteMenuItem = new IconMenuItem();
        printPreviewMenuItem = new IconMenuItem();
        printMenuItem = new IconMenuItem();
        closeMenuItem = new IconMenuItem();

        fileMenu.add(saveCloseMenuItem);
        fileMenu.add(saveMenuItem);
        fileMenu.add(new MenuSeparator());
        fileMenu.add(deleteMenuItem);
        fileMenu.add(new MenuSeparator());
        fileMenu.add(printPreviewMenuItem);
        fileMenu.add(printMenuItem);
        fileMenu.add(new MenuSeparator());
        fileMenu.add(closeMenuItem);

        ArrayList menuList = new ArrayList();
        menuList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MENUBAR, -1, fileMenu));

        fileMenu.setMnemonic(LocaleUtils.getMnemonic("FileMenuAction", ".MNEMONIC"));
        fileMenu.setText(mainBundle.getString("File"));

        // actions
        LocalizedAction saveCloseAction = LocalizedAction.create("Resources/MainPackage/LocaleInfo", "SaveCloseAction", "SaveCloseAction", "SaveCloseAction", this, true, false, false);
        LocalizedAction deleteAction = LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Delete...", "Delete...", "DeleteAction", this, true, false, false);
        LocalizedAction printPreviewAction = LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Print_Preview...", "PrintPreviewAction", this);
        LocalizedAction printAction = LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Print...", "Print...", "PrintAction", this, true, false, false);
        saveMenuItem.setAction(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Save", "SaveAction", this));
        saveCloseMenuItem.setAction(saveCloseAction);
        deleteMenuItem.setAction(deleteAction);
        printPreviewMenuItem.setAction(printPreviewAction);
        printMenuItem.setAction(printAction);
        closeMenuItem.setAction(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Close", "CloseAction", this));

        saveCloseMenuItem.setIconKey("SaveClose");
        saveMenuItem.setIconKey("empty16");
        deleteMenuItem.setIconKey("Delete");
        printMenuItem.setIconKey("Print");
        printPreviewMenuItem.setIconKey("empty16");
        closeMenuItem.setIconKey("empty16");

        menuList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MENUBAR, -1, notesEditor.getEditMenu()));
        menuList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MENUBAR, -1, notesEditor.getFormatMenu(true, true, !SystemUtils.isMac(), true)));
        // The attachments menu is added only when the panel exists; initialize is what creates it.
        if (attachmentsPanel != null) menuList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MENUBAR, -1, attachmentsPanel.getMenu()));

        if (parentInterface instanceof ParentWindow) {
            // Only a ParentWindow host provides a Window menu, and that menu is added only when it
            // is not null.
            WindowMenuInterface windowMenu = ((ParentWindow) parentInterface).createWindowMenu(application.getMenuBuilder(), false, false);
            if (windowMenu != null) menuList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MENUBAR, -1, windowMenu.getWindowMenu()));
        }
        menuList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MENUBAR, -1, application.getMenuBuilder().getHelpMenu()));

        parentInterface.setMenuItems((ModuleActionComponentData[]) menuList.toArray(new ModuleActionComponentData[menuList.size()]));
        ArrayList toolbarList = new ArrayList();

        saveCloseButton = new ToolbarButton();
        printButton = new ToolbarButton();
        deleteButton = new ToolbarButton();

        saveCloseButton.setAction(saveCloseAction);
        saveCloseButton.setIconName("SaveClose");
        // hideActionText leaves the delete, print and attach buttons as icon-only buttons.
        deleteButton.putClientProperty("hideActionText", Boolean.TRUE);
        deleteButton.setAction(deleteAction);
        deleteButton.setIconName("Delete");

        printButton.putClientProperty("hideActionText", Boolean.TRUE);
        printButton.setAction(printAction);
        printButton.setIconName("Print");

        toolbarList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, saveCloseButton));
        toolbarList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator()));

        toolbarList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, printButton));
        toolbarList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator()));
        toolbarList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, deleteButton));
        toolbarList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator()));

        // The notes editor's own formatting buttons are placed between the delete and attach
        // groups.
        List editorComponents = notesEditor.getToolbarComponents(true, false);
        for (JComponent component : (List<JComponent>) editorComponents) {
            toolbarList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, component));
        }
        toolbarList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator()));

        attachButton = new ToolbarButton();
        attachButton.putClientProperty("hideActionText", Boolean.TRUE);
        // The attach action reports to the attachments panel rather than to this panel, so
        // AttachAction never reaches actionPerformed.
        attachButton.setAction(LocalizedAction.create("Resources/LocaleInfo", "Attach", "Attach", "AttachAction", attachmentsPanel));
        attachButton.setIconName("Messenger/Attach");
        toolbarList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, attachButton));
        // A locked item cannot take new attachments.
        if (taskItem != null && taskItem.isLocked()) attachButton.setEnabled(false);
        toolbarList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator()));

        // The category button reports selections with the CategoryTypeAction prefix plus a
        // category name, which actionPerformed handles with its prefix match.
        categoriesButton = new CategoryButton(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Categories", "Categories...", "CategoryAction", this), "CategoryTypeAction", this, application, CategoryData.ViewType.PROJECT);
        toolbarList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, categoriesButton));

        contactsButton = new ToolbarButton();
        contactsButton.setAction(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Contacts", "Contacts", "ContactAction", this));
        contactsButton.setIconName("Messenger/Recipient");
        toolbarList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, contactsButton));
        parentInterface.setToolbarItems((ModuleActionComponentData[]) toolbarList.toArray(new ModuleActionComponentData[toolbarList.size()]));
    }

    /**
     * Creates every widget and lays out both tabs with GridBagLayout. General rows: 0 subject and
     * status, 2 and 6 separators, 4 start date and type radios, 5 duration, due date and parent
     * check, 7 sheet, owner, folder and priority, 9 to 10 notes, 11 spacer. Details rows: 0
     * header, 1 separator, 3 completed date, 4 created and modified dates, 5 creator, 6 total work
     * and private flag, 7 actual work, 8 percent, 9 to 10 recipients.
     */
    private void buildComponents() {
        // build components
        typeGroup = new ButtonGroup();
        mainTabsPanel = new JPanel();
        tabbedPane = new JTabbedPane();
        generalPanel = new StyledPanel();
        subjectLabel = new JLabel();
        // The document given here is replaced a few lines below by a LimitedDocument, before
        // setUpComponents attaches its listener.
        subjectField = new StyledTextField(100);
        startDateLabel = new JLabel();
        durationLabel = new JLabel();
        priorityLabel = new JLabel();
        priorityCombo = new StyledComboBox();
        statusLabel = new JLabel();
        statusCombo = new StyledComboBox();
        generalSpacerPanel = new StyledPanel();
        ownerCombo = new StyledComboBox();
        separatorMiddle = new StyledSeparator(5);
        separatorTop = new StyledSeparator(5);
        startDatePicker = new DatePicker();
        sheetLabel = new JLabel();
        folderCombo = new StyledComboBox();
        durationSpinner = new StyledSpinner(0);
        typePanel = new StyledPanel();
        taskRadio = new StyledRadioButton();
        groupRadio = new StyledRadioButton();
        createUnderParentCheck = new StyledCheckBox();
        dueDatePicker = new DatePicker();
        notesPanel = new RichNotesPanel();
        sidePanel = new StyledPanel();
        spacerPanel = new StyledPanel();
        detailsPanel = new StyledPanel();
        completedDateLabel = new JLabel();
        totalWorkLabel = new JLabel();
        totalWorkField = new StyledTextField();
        actualWorkLabel = new JLabel();
        actualWorkField = new StyledTextField();
        hourglassLabel = new JLabel();
        percentLabel = new JLabel();
        percentSpinner = new StyledSpinner(10);
        percentSignLabel = new JLabel();
        recipientsScroll = new JScrollPane();
        recipientList = new RecipientList(true);
        completedDatePicker = new DatePicker();
        createdByField = new StyledTextField();
        createdByLabel = new JLabel();
        createdDateField = new StyledTextField();
        createdDateLabel = new JLabel();
        modifiedDateField = new StyledTextField();
        modifiedDateLabel = new JLabel();
        detailsHeaderLabel = new StyledLabel(LabelStyle.HEADER);
        separatorDetails = new StyledSeparator(5);
        leftDetailsPanel = new StyledPanel();
        rightDetailsPanel = new StyledPanel();
        privateCheck = new StyledCheckBox();
        headerPanel = new JPanel();
        categoryPanel = new StyledPanel();
        categoryLabel = new StyledLabel();
        categoryButton = new LinkButton();
        recipientPanel = new FlatPanel(true, 0);
        recipientLabel = new StyledLabel();
        contactsLinkPanel = new StyledPanel();
        contactsLinkButton = new LinkButton();
        // Declared as a JScrollPane but created as an AddressBookPanel, which the cast in
        // setUpComponents depends on.
        contactsPanel = new AddressBookPanel(false);

        this.setLayout(new BorderLayout());

        mainTabsPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        mainTabsPanel.setLayout(new BorderLayout());

        // The minimum size stops the tabs from collapsing when the window is made small.
        tabbedPane.setMinimumSize(new Dimension(570, 300));

        generalPanel.setPreferredSize(new Dimension(680, 540));
        generalPanel.setLayout(new GridBagLayout());

        subjectLabel.setLabelFor(subjectField);
        subjectLabel.setText(localeBundle.getString("Subject:"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(20, 10, 0, 0);
        generalPanel.add(subjectLabel, gridBagConstraints);

        subjectField.setDocument(new LimitedDocument(200, false));
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridwidth = 5;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 1;
        gridBagConstraints2.insets = new Insets(20, 15, 0, 10);
        generalPanel.add(subjectField, gridBagConstraints2);

        startDateLabel.setLabelFor(startDatePicker);
        startDateLabel.setText(localeBundle.getString("Start_Date:"));
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 4;
        gridBagConstraints3.gridwidth = 2;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(0, 10, 0, 0);
        generalPanel.add(startDateLabel, gridBagConstraints3);

        durationLabel.setLabelFor(durationSpinner);
        durationLabel.setText(localeBundle.getString("Duration:"));
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 5;
        gridBagConstraints4.gridwidth = 2;
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new Insets(10, 10, 0, 0);
        generalPanel.add(durationLabel, gridBagConstraints4);

        priorityLabel.setLabelFor(priorityCombo);
        priorityLabel.setText(mainBundle.getString("Priority:"));
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 7;
        gridBagConstraints5.gridy = 7;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.insets = new Insets(0, 30, 0, 0);
        generalPanel.add(priorityLabel, gridBagConstraints5);

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 9;
        gridBagConstraints6.gridy = 7;
        gridBagConstraints6.gridwidth = 2;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        // ipadx widens the priority combo by 100 pixels beyond its preferred width.
        gridBagConstraints6.ipadx = 100;
        gridBagConstraints6.insets = new Insets(0, 15, 0, 10);
        generalPanel.add(priorityCombo, gridBagConstraints6);

        statusLabel.setLabelFor(statusCombo);
        statusLabel.setText(mainBundle.getString("Status:"));
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 7;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.insets = new Insets(20, 30, 0, 0);
        generalPanel.add(statusLabel, gridBagConstraints7);

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 9;
        gridBagConstraints8.gridy = 0;
        gridBagConstraints8.gridwidth = 2;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.insets = new Insets(20, 15, 0, 10);
        generalPanel.add(statusCombo, gridBagConstraints8);

        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 11;
        gridBagConstraints9.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = GridBagConstraints.LINE_END;
        generalPanel.add(generalSpacerPanel, gridBagConstraints9);

        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 3;
        gridBagConstraints10.gridy = 7;
        gridBagConstraints10.gridwidth = 2;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.insets = new Insets(0, 15, 0, 0);
        generalPanel.add(ownerCombo, gridBagConstraints10);

        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 2;
        gridBagConstraints11.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.insets = new Insets(15, 10, 10, 10);
        generalPanel.add(separatorMiddle, gridBagConstraints11);

        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 6;
        gridBagConstraints12.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.insets = new Insets(15, 10, 10, 10);
        generalPanel.add(separatorTop, gridBagConstraints12);

        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 3;
        gridBagConstraints13.gridy = 4;
        gridBagConstraints13.gridwidth = 3;
        gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.insets = new Insets(0, 15, 0, 0);
        generalPanel.add(startDatePicker, gridBagConstraints13);

        sheetLabel.setLabelFor(folderCombo);
        sheetLabel.setText(localeBundle.getString("Sheet:"));
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 7;
        gridBagConstraints14.gridwidth = 2;
        gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.insets = new Insets(0, 10, 0, 0);
        generalPanel.add(sheetLabel, gridBagConstraints14);

        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 5;
        gridBagConstraints15.gridy = 7;
        gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints15.insets = new Insets(0, 5, 0, 0);
        generalPanel.add(folderCombo, gridBagConstraints15);

        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 3;
        gridBagConstraints16.gridy = 5;
        gridBagConstraints16.gridwidth = 2;
        gridBagConstraints16.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints16.insets = new Insets(10, 15, 0, 0);
        generalPanel.add(durationSpinner, gridBagConstraints16);

        typePanel.setLayout(new GridLayout(1, 0));

        typeGroup.add(taskRadio);
        // Task is the default type; populateFields switches to the group radio only for type 6.
        taskRadio.setSelected(true);
        taskRadio.setText(localeBundle.getString("Activity/Task"));
        typePanel.add(taskRadio);

        typeGroup.add(groupRadio);
        groupRadio.setText(localeBundle.getString("Activity_Group"));
        typePanel.add(groupRadio);

        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 7;
        gridBagConstraints17.gridy = 4;
        gridBagConstraints17.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints17.insets = new Insets(0, 30, 0, 10);
        generalPanel.add(typePanel, gridBagConstraints17);

        createUnderParentCheck.setText(localeBundle.getString("Create_under_selected_parent"));
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 7;
        gridBagConstraints18.gridy = 5;
        gridBagConstraints18.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints18.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints18.insets = new Insets(10, 30, 0, 0);
        generalPanel.add(createUnderParentCheck, gridBagConstraints18);

        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 5;
        gridBagConstraints19.gridy = 5;
        gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints19.insets = new Insets(10, 10, 0, 0);
        generalPanel.add(dueDatePicker, gridBagConstraints19);

        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 0;
        gridBagConstraints20.gridy = 9;
        gridBagConstraints20.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints20.gridheight = 2;
        gridBagConstraints20.fill = GridBagConstraints.BOTH;
        gridBagConstraints20.weightx = 1;
        gridBagConstraints20.weighty = 1;
        gridBagConstraints20.insets = new Insets(20, 0, 0, 0);
        // Weight 1 in both directions and BOTH fill give the notes panel all extra space in the
        // General tab.
        generalPanel.add(notesPanel, gridBagConstraints20);

        // The fixed 220-pixel side panel sets the width of the date and duration columns in row 3.
        sidePanel.setMinimumSize(new Dimension(220, 0));
        sidePanel.setPreferredSize(new Dimension(220, 0));
        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 3;
        gridBagConstraints21.gridy = 3;
        gridBagConstraints21.gridwidth = 3;
        generalPanel.add(sidePanel, gridBagConstraints21);

        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 6;
        gridBagConstraints22.gridy = 7;
        gridBagConstraints22.weightx = 1;
        generalPanel.add(spacerPanel, gridBagConstraints22);

        tabbedPane.addTab(localeBundle.getString("General"), generalPanel);

        detailsPanel.setLayout(new GridBagLayout());

        completedDateLabel.setLabelFor(completedDatePicker);
        completedDateLabel.setText(localeBundle.getString("Date_completed:"));
        GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.gridx = 1;
        gridBagConstraints23.gridy = 3;
        gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints23.insets = new Insets(20, 10, 0, 0);
        detailsPanel.add(completedDateLabel, gridBagConstraints23);

        totalWorkLabel.setLabelFor(totalWorkField);
        totalWorkLabel.setText(localeBundle.getString("Total_Work:"));
        GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridx = 1;
        gridBagConstraints24.gridy = 6;
        gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints24.insets = new Insets(10, 10, 0, 0);
        detailsPanel.add(totalWorkLabel, gridBagConstraints24);

        totalWorkField.setColumns(10);
        // The two work fields get separate focus-lost adapters that receive this panel.
        totalWorkField.addFocusListener(new NameFocusLostAdapter(this));
        GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
        gridBagConstraints25.gridx = 2;
        gridBagConstraints25.gridy = 6;
        gridBagConstraints25.gridwidth = 2;
        gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints25.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints25.insets = new Insets(10, 15, 0, 0);
        detailsPanel.add(totalWorkField, gridBagConstraints25);

        actualWorkLabel.setLabelFor(actualWorkField);
        actualWorkLabel.setText(localeBundle.getString("Actual_Work:"));
        GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
        gridBagConstraints26.gridx = 1;
        gridBagConstraints26.gridy = 7;
        gridBagConstraints26.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints26.insets = new Insets(10, 10, 0, 0);
        detailsPanel.add(actualWorkLabel, gridBagConstraints26);

        actualWorkField.setColumns(10);
        actualWorkField.addFocusListener(new NoteFocusLostAdapter(this));
        GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
        gridBagConstraints27.gridx = 2;
        gridBagConstraints27.gridy = 7;
        gridBagConstraints27.gridwidth = 2;
        gridBagConstraints27.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints27.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints27.insets = new Insets(10, 15, 0, 0);
        detailsPanel.add(actualWorkField, gridBagConstraints27);

        hourglassLabel.setIcon(new ImageIcon(getClass().getResource("/Icons/HourGlass.png")));
        GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
        gridBagConstraints28.gridx = 4;
        gridBagConstraints28.gridy = 6;
        gridBagConstraints28.gridheight = 2;
        gridBagConstraints28.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints28.insets = new Insets(10, 15, 0, 0);
        detailsPanel.add(hourglassLabel, gridBagConstraints28);

        percentLabel.setLabelFor(percentSpinner);
        percentLabel.setText(localeBundle.getString("%_complete:"));
        GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
        gridBagConstraints29.gridx = 1;
        gridBagConstraints29.gridy = 8;
        gridBagConstraints29.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints29.insets = new Insets(10, 10, 0, 0);
        detailsPanel.add(percentLabel, gridBagConstraints29);

        GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
        gridBagConstraints30.gridx = 2;
        gridBagConstraints30.gridy = 8;
        gridBagConstraints30.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints30.insets = new Insets(10, 15, 0, 0);
        detailsPanel.add(percentSpinner, gridBagConstraints30);

        percentSignLabel.setText(localeBundle.getString("%"));
        GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
        gridBagConstraints31.gridx = 3;
        gridBagConstraints31.gridy = 8;
        gridBagConstraints31.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints31.insets = new Insets(10, 5, 0, 0);
        detailsPanel.add(percentSignLabel, gridBagConstraints31);

        recipientsScroll.setPreferredSize(new Dimension(250, 100));
        recipientsScroll.setViewportView(recipientList);
        GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
        gridBagConstraints32.gridx = 0;
        gridBagConstraints32.gridy = 9;
        gridBagConstraints32.gridwidth = 10;
        gridBagConstraints32.gridheight = 2;
        gridBagConstraints32.fill = GridBagConstraints.BOTH;
        gridBagConstraints32.weightx = 1;
        gridBagConstraints32.weighty = 1;
        gridBagConstraints32.insets = new Insets(15, 5, 5, 5);
        // The recipient list spans ten columns and both weights, so it takes the Details tab's
        // spare space.
        detailsPanel.add(recipientsScroll, gridBagConstraints32);

        GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
        gridBagConstraints33.gridx = 2;
        gridBagConstraints33.gridy = 3;
        gridBagConstraints33.gridwidth = 3;
        gridBagConstraints33.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints33.insets = new Insets(20, 15, 0, 0);
        detailsPanel.add(completedDatePicker, gridBagConstraints33);

        createdByField.setColumns(20);
        createdByField.setEditable(false);
        GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
        gridBagConstraints34.gridx = 2;
        gridBagConstraints34.gridy = 5;
        gridBagConstraints34.gridwidth = 3;
        gridBagConstraints34.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints34.insets = new Insets(10, 15, 0, 0);
        detailsPanel.add(createdByField, gridBagConstraints34);

        createdByLabel.setLabelFor(createdByField);
        createdByLabel.setText(localeBundle.getString("Created_By:"));
        GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
        gridBagConstraints35.gridx = 1;
        gridBagConstraints35.gridy = 5;
        gridBagConstraints35.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints35.insets = new Insets(10, 10, 0, 0);
        detailsPanel.add(createdByLabel, gridBagConstraints35);

        createdDateField.setColumns(20);
        createdDateField.setEditable(false);
        GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
        gridBagConstraints36.gridx = 2;
        gridBagConstraints36.gridy = 4;
        gridBagConstraints36.gridwidth = 3;
        gridBagConstraints36.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints36.insets = new Insets(10, 15, 0, 0);
        detailsPanel.add(createdDateField, gridBagConstraints36);

        createdDateLabel.setLabelFor(createdDateField);
        createdDateLabel.setText(localeBundle.getString("Created_Date:"));
        GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
        gridBagConstraints37.gridx = 1;
        gridBagConstraints37.gridy = 4;
        gridBagConstraints37.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints37.insets = new Insets(10, 10, 0, 0);
        detailsPanel.add(createdDateLabel, gridBagConstraints37);

        modifiedDateField.setColumns(20);
        modifiedDateField.setEditable(false);
        GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
        gridBagConstraints38.gridx = 7;
        gridBagConstraints38.gridy = 4;
        gridBagConstraints38.gridwidth = 2;
        gridBagConstraints38.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints38.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints38.insets = new Insets(10, 15, 0, 0);
        detailsPanel.add(modifiedDateField, gridBagConstraints38);

        modifiedDateLabel.setLabelFor(modifiedDateField);
        modifiedDateLabel.setText(localeBundle.getString("Modified_Date:"));
        GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
        gridBagConstraints39.gridx = 6;
        gridBagConstraints39.gridy = 4;
        gridBagConstraints39.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints39.insets = new Insets(10, 25, 0, 0);
        detailsPanel.add(modifiedDateLabel, gridBagConstraints39);

        detailsHeaderLabel.setText(localeBundle.getString("Details"));
        detailsHeaderLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
        gridBagConstraints40.gridx = 0;
        gridBagConstraints40.gridy = 0;
        gridBagConstraints40.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints40.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints40.insets = new Insets(10, 10, 0, 0);
        detailsPanel.add(detailsHeaderLabel, gridBagConstraints40);

        GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
        gridBagConstraints41.gridx = 0;
        gridBagConstraints41.gridy = 1;
        gridBagConstraints41.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints41.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints41.insets = new Insets(10, 10, 0, 10);
        detailsPanel.add(separatorDetails, gridBagConstraints41);

        // The two 300-pixel detail panels fix the minimum widths of the left and right column
        // groups.
        leftDetailsPanel.setMinimumSize(new Dimension(300, 0));
        leftDetailsPanel.setLayout(new BorderLayout());
        GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
        gridBagConstraints42.gridx = 1;
        gridBagConstraints42.gridy = 2;
        gridBagConstraints42.gridwidth = 4;
        detailsPanel.add(leftDetailsPanel, gridBagConstraints42);

        rightDetailsPanel.setMinimumSize(new Dimension(300, 0));
        rightDetailsPanel.setLayout(new BorderLayout());
        GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
        gridBagConstraints43.gridx = 6;
        gridBagConstraints43.gridy = 2;
        gridBagConstraints43.gridwidth = 3;
        detailsPanel.add(rightDetailsPanel, gridBagConstraints43);

        privateCheck.setText(mainBundle.getString("Private"));
        GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
        gridBagConstraints44.gridx = 7;
        gridBagConstraints44.gridy = 6;
        gridBagConstraints44.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints44.insets = new Insets(10, 13, 0, 0);
        detailsPanel.add(privateCheck, gridBagConstraints44);

        tabbedPane.addTab(localeBundle.getString("Details"), detailsPanel);

        mainTabsPanel.add(tabbedPane, BorderLayout.CENTER);

        headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.Y_AXIS));

        categoryPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 3, 0));
        categoryPanel.setLayout(new BorderLayout(10, 0));

        categoryLabel.setForeground(Color.gray);
        categoryPanel.add(categoryLabel, BorderLayout.WEST);

        categoryButton.setForeground(Color.blue);
        categoryButton.setHorizontalAlignment(SwingConstants.LEADING);
        categoryPanel.add(categoryButton, BorderLayout.CENTER);

        // The header strips stack vertically above the tabs in the order categories, recipients,
        // contacts.
        headerPanel.add(categoryPanel);

        recipientPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
        recipientPanel.add(recipientLabel);
        headerPanel.add(recipientPanel);

        contactsLinkPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));
        contactsLinkPanel.setLayout(new BorderLayout(10, 0));

        contactsLinkButton.setForeground(Color.gray);
        contactsLinkPanel.add(contactsLinkButton, BorderLayout.LINE_START);

        // Capping the height at 50 pixels keeps the contacts strip from growing in the vertical
        // header box.
        contactsPanel.setMaximumSize(new Dimension(10000, 50));
        contactsLinkPanel.add(contactsPanel, BorderLayout.CENTER);

        headerPanel.add(contactsLinkPanel);

        mainTabsPanel.add(headerPanel, BorderLayout.PAGE_START);

        this.add(mainTabsPanel, BorderLayout.CENTER);
    }

    /**
     * Recomputes the due date from the start date and the duration. With no start date, it only
     * shows the picker for a task or hides it for a group. With a whole-day duration on a task,
     * the due date becomes start plus that many days, for example 3 March plus 4.0 gives 7 March.
     * A fractional duration such as 2.5, or any group, hides the picker.
     */
    private void refreshDueDate() {
        // auto-calculate due-date
        boolean isGroupRecord = groupRadio.isSelected();
        Calendar calendar = Calendar.getInstance();
        if (startDatePicker.getCalendar() == null) {
            dueDatePicker.setVisible(!isGroupRecord);
            return;
        }
        calendar.setTime(startDatePicker.getCalendar().getTime());
        // Comparing the double with its int cast is the whole-number test; 3.0 passes, 2.5 does
        // not.
        if (!isGroupRecord && ((Double) durationSpinner.getValue()).doubleValue() == ((Double) durationSpinner.getValue()).intValue()) {
            dueDatePicker.setVisible(true);
            calendar.add(Calendar.DATE, ((Double) durationSpinner.getValue()).intValue());
            dueDatePicker.setDate(calendar.getTime());
        } else {
            // Focus is moved later on the event queue; if the due date's text field still has
            // focus when the picker is hidden, focus goes to the duration spinner.
            SwingUtilities.invokeLater(() -> {
                if (dueDatePicker.dateField.isFocusOwner()) durationSpinner.requestFocusInWindow();
            });
            dueDatePicker.setVisible(false);
        }
    }

    /**
     * Relabels and shows or hides fields for the chosen type: a group shows its single date as the
     * due date, hides the duration and disables the relations and resources controls.
     * relationsPanel and resourcePanel must be assigned before this runs.
     */
    final void updateTypeDependentFields() {
        boolean newGroupFlag = groupRadio.isSelected();
        startDateLabel.setText(newGroupFlag ? localeBundle.getString("Due_Date:") : localeBundle.getString("Start_Date:"));
        durationLabel.setVisible(!newGroupFlag);
        durationSpinner.setVisible(!newGroupFlag);
        refreshDueDate();
        relationsPanel.setControlsEnabled(!newGroupFlag);
        resourcePanel.setControlsEnabled(!newGroupFlag);
    }

    /**
     * Builds the folder list offered for a user from the low four bits of the user's access type.
     * A new record gets the default folder only at level 2, and an existing one at every level but
     * 3. The user's own folders with a nonzero code follow, with read-only ones left out for new
     * records; for example, access 0x12 gives level 2.
     */
    ArrayList getFoldersForUser(UserInfoData user) {
        int userCode = user.getUserCode();
        int permission = user.getAccessType() & 15;
        ArrayList filteredFolders = new ArrayList();
        // the user's default folder is offered depending on the access level
        if ((newRecord && permission == 2) || (!newRecord && permission != 3)) {
            filteredFolders.add(moduleContext.getDefaultFolder(GroupFolderData.RecordType.PROJECT, userCode, permission));
        }
        for (GroupFolderData folder : allFolders) {
            if (folder.getFolderCode() != 0 && folder.getUserCode() == userCode && (!newRecord || !folder.isReadOnly())) {
                filteredFolders.add(folder);
            }
        }
        return filteredFolders;
    }

    /**
     * Runs on each owner change, including the one fired by populateFields, and replaces the
     * folder array and combo model together so their indexes stay aligned.
     */
    private void onOwnerChanged(ActionEvent e) {
        // filter folders according to the new owner
        ArrayList userFolders = getFoldersForUser((UserInfoData) ownerCombo.getSelectedItem());
        folders = (GroupFolderData[]) userFolders.toArray(new GroupFolderData[userFolders.size()]);
        folderCombo.setModel(new ListComboBoxModel(userFolders));

        String[] newCustomFieldsTemplates = moduleContext.getModuleCustomFieldsTemplates(5, ((UserInfoData) ownerCombo.getSelectedItem()).getUserCode());
        // Values typed so far are kept for the new owner's templates.
        String customFieldValues = customTabPanel != null ? customTabPanel.getValue() : task.customFields;
        // Templates are applied only when the owner has some and the subscription check passes;
        // otherwise an existing custom tab keeps its previous templates.
        if (newCustomFieldsTemplates != null && moduleContext.isSubscribedUser("GOLD1", false, null, null)) {
            if (customTabPanel == null) {
                customTabPanel = new CustomTabsPanel(tabbedPane, null);
            }
            customTabPanel.setTemplates(newCustomFieldsTemplates, customFieldValues);
        }

        // Revalidates because a new custom tab may have been added to the tabbed pane.
        validate();
        // Selecting the first folder fires FolderComboAction, which updates the button states; an
        // empty list has no selection to fire, so the button states are updated directly.
        if (folderCombo.getItemCount() > 0) folderCombo.setSelectedIndex(0);
        else updateButtonStates();
    }

    /**
     * Points the relations and resources tabs at the selected folder and refreshes the save
     * buttons; for new records it then sets the create-under-parent option.
     */
    private void onFolderChanged(ActionEvent e) {
        GroupFolderData selectedFolder = (GroupFolderData) folderCombo.getSelectedItem();
        if (selectedFolder != null) {
            relationsPanel.setTask(task.code, selectedFolder);
            resourcePanel.setTask(task.code, selectedFolder);
        }
        updateButtonStates();

        if (!newRecord) return;

        // The option is offered only while the new record stays in its original folder and was
        // created under a parent task. It is ticked exactly when enabled.
        createUnderParentCheck.setEnabled((selectedFolder.getFolderCode() == task.folderCode) && (task.shareMode != 0));
        createUnderParentCheck.setSelected(createUnderParentCheck.isEnabled());
    }

    /**
     * A locked existing item, or no folder selection, counts as read-only and disables every save
     * and delete control. New records never get Save or Delete, only Save and Close when their
     * folder is writable; existing writable items get all of them.
     */
    private void updateButtonStates() {
        boolean selectedFolderReadOnly = true;
        if (newRecord || !taskItem.isLocked()) {
            if (folderCombo.getSelectedIndex() >= 0) selectedFolderReadOnly = ((GroupFolderData) folderCombo.getSelectedItem()).isReadOnly();
        }
        saveMenuItem.setEnabled(!newRecord && !selectedFolderReadOnly);
        deleteMenuItem.setEnabled(!newRecord && !selectedFolderReadOnly);
        deleteButton.setEnabled(!newRecord && !selectedFolderReadOnly);
        saveCloseMenuItem.setEnabled(!selectedFolderReadOnly);
        saveCloseButton.setEnabled(!selectedFolderReadOnly);
    }

    /**
     * Moving to status index 1 from another value fills the completed date with today and sets
     * percent complete to 100. Other transitions change nothing, and previousStatus is not updated
     * here.
     */
    private void onStatusChanged(ActionEvent e) {
        // refresh date-completed if newly-completed
        if (statusCombo.getSelectedIndex() == 1 && previousStatus != 1) {
            Calendar today = Calendar.getInstance();
            completedDatePicker.setCalendar(today);
            percentSpinner.setValue(100d);
        }
    }

    /**
     * Parsing and reformatting puts the typed actual work into DurationFormat's canonical text,
     * which countDirtyFields parses the same way.
     */
    void onActualWorkFocusLost(FocusEvent e) {
        int actualWork = DurationFormat.parse(actualWorkField.getText().trim());
        actualWorkField.setText(DurationFormat.format(actualWork));
    }

    /**
     * Reformats total work the same way, so the displayed text matches the value that will be
     * saved.
     */
    void onTotalWorkFocusLost(FocusEvent e) {
        int totalWork = DurationFormat.parse(totalWorkField.getText().trim());
        totalWorkField.setText(DurationFormat.format(totalWork));
    }

    /**
     * The notes editor's menus and toolbar are enabled only while the first tab, General, which
     * holds the notes, is selected.
     */
    private void onTabChanged(ChangeEvent e) {
        if (notesEditor == null) return;

        int selectedTab = tabbedPane.getSelectedIndex();
        notesEditor.setMenusEnabled((selectedTab == 0));
        notesEditor.setToolbarEnabled((selectedTab == 0));
    }

    private void onDurationChanged(ChangeEvent e) {
        // Groups and tasks with no start date have no due date to recompute.
        if (!groupRadio.isSelected() && startDatePicker.getCalendar() != null) refreshDueDate();
    }

    public void componentShown() {
        // Save and Close becomes the root pane's default button, so Enter triggers it when the
        // focused component does not consume the key.
        getRootPane().setDefaultButton(saveCloseButton);
        this.subjectField.requestFocus();
    }

    /**
     * Returns false to keep the window open while unsaved changes are offered for saving; the
     * dialog's answer is handled by a GlassPaneProgressListener. Otherwise it disposes the
     * attachments, notes panel and notes editor and refreshes the relations and resources views
     * before returning true. Read-only or locked items, or a call with allowSave false, skip the
     * check and close directly.
     */
    public boolean componentClosing(boolean allowSave) {
        if (allowSave && saveCloseButton.isEnabled() && (taskItem == null || !taskItem.isLocked())) {
            // countDirtyFields runs first in this sum, so the record is updated from the widgets
            // even when nothing else has changed.
            if (countDirtyFields() + panelValidator.countChanges() > 0 || attachmentsPanel.hasChanges()) hasUnsavedChanges = true;
            else if (!newRecord && (relationsPanel.hasUnsavedRelations() || resourcePanel.hasUnsavedChanges())) hasUnsavedChanges = true;
            if (hasUnsavedChanges) {
                OptionPane.show(
                        this,
                        mainBundle.getString("You_have_made_some_changes._Do_you_want_to_save_your_modifications?"),
                        mainBundle.getString("Info"),
                        20,
                        3,
                        2,
                        new GlassPaneProgressListener(this),
                        true
                );
                return false;
            }
        }
        // cleanup attachments
        attachmentsPanel.dispose();
        ((RichNotesPanel) notesPanel).dispose();
        // cleanup relations panel
        if (relationsPanel != null) relationsPanel.refreshColumns();
        // cleanup resources panel
        if (resourcePanel != null) resourcePanel.refreshTable();
        // cleanup notes
        notesEditor.dispose();

        return true;
    }

    @Override
    public boolean doOk(boolean isBatching) {
        // Treated as Save and Close; the return value does not reflect whether the save went
        // through.
        finishEditing(1);
        return true;
    }

    /**
     * saveAction 1 means save and close, 0 means save and stay open. Read-only or locked items
     * close without saving. When nothing has changed, action 1 closes and action 0 does nothing.
     * Otherwise the form goes through validateAndSave.
     */
    public void finishEditing(int saveAction) {
        if (!saveCloseButton.isEnabled() || (taskItem != null && taskItem.isLocked())) {
            parentInterface.doClose(false);
            return;
        }
        // countDirtyFields is evaluated first, so the record is synced before the relations,
        // resources and attachments checks are consulted.
        if (countDirtyFields() + panelValidator.countChanges() > 0 || relationsPanel.hasUnsavedRelations() || resourcePanel.hasUnsavedChanges() || attachmentsPanel.hasChanges()) hasUnsavedChanges = true;
        if (!hasUnsavedChanges) {
            if (saveAction == 1) parentInterface.doClose(false);
            return;
        }
        validateAndSave(saveAction, false);
    }

    void validateAndSave(int saveAction, boolean showErrors) {
        // Checks run in this order: start date (tasks only), completed date, folder, the panel
        // validator, pluggable panels, relations, then resources. The first failure selects
        // the offending tab and stops. SaveTask writes the task, then the relations and resources
        // (their saves with false here only check).
        if (taskRadio.isSelected() && !startDatePicker.validateInput(false, true, true, null, tabbedPane, generalPanel)) return;
        // The completed date is validated with its label text so that a bad value can be named; a
        // failure switches to the Details tab.
        if (!completedDatePicker.validateInput(true, true, true, localeBundle.getString("Date_completed:"), tabbedPane, detailsPanel)) return;
        // A form that has folders but no folder selected returns to the General tab and stops the
        // save.
        if (!isFolderless && folderCombo.getSelectedIndex() < 0) {
            tabbedPane.setSelectedComponent(generalPanel);
            return;
        }
        if (!panelValidator.validate(tabbedPane, panelValidator)) return;

        // save pluggable panels
        for (PluggablePanelInterface pluggablePanel : pluggablePanels) {
            // A pluggable panel that rejects its data takes the focus of the tab set, and nothing
            // is saved.
            if (pluggablePanel != null && !pluggablePanel.doOk(false)) {
                tabbedPane.setSelectedComponent(pluggablePanel.getPanel());
                return;
            }
        }
        if (!relationsPanel.saveRelations(false)) {
            tabbedPane.setSelectedComponent(relationsPanel);
            return;
        }
        if (!resourcePanel.save(false)) {
            tabbedPane.setSelectedComponent(resourcePanel);
            return;
        }
        // With every check passed, saveAction reaches the GlassPaneProgressListener together with
        // the PERCENT_COMPLETE status.
        new GlassPaneProgressListener(this).statusChanged(saveAction, GlassPaneProgressListener.PERCENT_COMPLETE);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Commands are matched by reference (==), not equals, so each command must be the same
        // string literal used in setActionCommand and LocalizedAction. A computed or copied string
        // with equal text would match nothing. CategoryTypeAction is the one prefix match, and its
        // suffix is the category name.
        if (command == "SaveAction") onSaveAction(e);
        else if (command == "SaveCloseAction") onSaveCloseAction(e);
        else if (command == "DeleteAction") onDeleteAction(e);
        else if (command == "PrintAction") printItem(false);
        else if (command == "PrintPreviewAction") printItem(true);
        else if (command == "CloseAction") parentInterface.doClose(true);
        else if (command == "CategoryAction") showCategoryPicker(e);
        else if (command.startsWith("CategoryTypeAction")) onCategoryTypeChanged(command.substring("CategoryTypeAction".length()));
        else if (command == "ContactAction") showContactPicker(e);
        else if (command == "ActivityTypeAction") updateTypeDependentFields();
        else if (command == "OwnerComboAction") onOwnerChanged(e);
        else if (command == "StatusComboAction") onStatusChanged(e);
        else if (command == "FolderComboAction") onFolderChanged(e);
    }

    /**
     * Opens the contact picker for the selected owner, preloaded with the current links. Only a
     * confirmed dialog replaces linkedContacts, refreshes the address panel and shows or hides the
     * contacts strip. The record itself changes later, in countDirtyFields.
     */
    private void showContactPicker(ActionEvent e) {
        ContactPicker contactPicker = new ContactPicker(parentFrame, false, glob, ((UserInfoData) ownerCombo.getSelectedItem()).getUserCode(), application);
        contactPicker.load(2, task.code, linkedContacts);
        Runnable onClose = () -> {
            if (contactPicker.isConfirmed()) {
                linkedContacts = contactPicker.getContacts();
                addressBookPanel.setContacts(linkedContacts, application.getAddressBookModule());
                contactsLinkPanel.setVisible(linkedContacts != null && linkedContacts.length > 0);
            }
        };
        contactPicker.show(application.getDesktopExtensions().getGlassPaneParent(this), onClose, false);
    }

    private void showCategoryPicker(ActionEvent e) {
        String selectedCategory = "";
        // The current categories are preselected only while the strip is visible, which matches
        // what countDirtyFields would save.
        if (categoryPanel.isVisible()) selectedCategory = categoryButton.getText();

        CategoryPicker categoryPicker = new CategoryPicker(parentFrame, false, CategoryData.ViewType.PROJECT, new String[]{selectedCategory}, application);
        Runnable onClose = () -> {
            if (!categoryPicker.isConfirmed()) return;
            String fieldValue = categoryPicker.getSelectedCategory();
            // A confirmed dialog with a null selection leaves the categories unchanged.
            if (fieldValue != null) applyFieldValue(113, fieldValue);
        };
        categoryPicker.show(application.getDesktopExtensions().getGlassPaneParent(this), onClose, false);
    }

    private void onCategoryTypeChanged(String categoryName) {
        String categories = "";
        if (categoryPanel.isVisible()) categories = categoryButton.getText();
        // Adds the category chosen from the toolbar button to the current list through
        // CategoryPicker.mergeCategories and applies the merged string as field 113.
        applyFieldValue(113, CategoryPicker.mergeCategories(categories, categoryName));
    }

    private void printItem(boolean previewMode) {
        // A form without a list item has nothing to print.
        if (taskItem == null) return;
        // Prints one ModuleItemData built from the list item's type, id, folder, user and title,
        // using the print preference panels supplied by the main panel.
        application.showPrintDialog(parentFrame, mainPanel.getItemPrintingPreferencePanels(new ModuleItemData[]{new ModuleItemData(taskItem.type, taskItem.getId(), taskItem.getFolderId(), taskItem.getUserCode(), taskItem.getTitle())}), previewMode, null);
    }

    private void onSaveAction(ActionEvent e) {
        finishEditing(0);
    }

    private void onSaveCloseAction(ActionEvent e) {
        finishEditing(1);
    }

    private void onDeleteAction(ActionEvent event) {
        // Deletion and its confirmation are left to the main panel, which receives the current
        // item as a one-element array.
        mainPanel.confirmDeleteTasks(new ProjectTask[]{taskItem});
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        // Each document event for the subject refreshes the window title, so the title follows the
        // subject as it is typed.
        if (e.getDocument() == subjectField.getDocument()) refreshTitle();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        if (e.getDocument() == subjectField.getDocument()) refreshTitle();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        if (e.getDocument() == subjectField.getDocument()) refreshTitle();
    }

    @Override
    public String getTitle() {
        // An empty subject gives the localized Untitled, so a blank form's title reads like
        // Untitled - Task.
        String taskSubject = subjectField.getText();
        if (taskSubject.length() == 0) taskSubject = mainBundle.getString("Untitled");

        return taskSubject + " - " + localeBundle.getString("Task");
    }

    private void refreshTitle() {
        parentInterface.setTitle(getTitle());
    }

    public ImageIcon getIcon(PluggablePanelInterface.IconType iconType) {
        // The SMALL type gets the 16-pixel project icon, and any other type the 24-pixel one; each
        // call loads a new ImageIcon.
        if (iconType == PluggablePanelInterface.IconType.SMALL) return new ImageIcon(getClass().getResource("/Icons/Project16.png"));
        else return new ImageIcon(getClass().getResource("/Icons/Project24.png"));
    }
}
