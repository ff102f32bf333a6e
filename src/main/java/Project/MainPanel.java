/*
 * Drives the project module: one tab per project folder of the chosen user, each pairing a Gantt
 * sheet with a resource sheet, plus the toolbar, menus and popups whose command strings are
 * dispatched in actionPerformed. Tasks, relations, resources and assignments are read with
 * ProjectQuery into lists cached per user code under cacheLock, while loadUsers fills the user and
 * folder arrays that findFolder and the menu builders depend on. Edits run as background jobs and
 * come back through applyTaskChange, applyResourceChange, applyRelationChange and
 * applyAssignmentChange, which update caches and sheets and send a messenger message; incoming
 * messages reach refreshCache and invalidate the caches. Filtering is decided per task in
 * isDataFound, from the quick-search text or the advanced criteria, using id sets fetched from the
 * server. setupMainMenuItems, setupToolbarItems, addSearchControls and initialize must have run,
 * and users must be loaded, before setCurrentUser builds the tabs.
 */
package Project;

import Project.data.ProjectQuery;
import Project.views.ProjectFoldersPanel;
import Project.views.ProjectOptionsPanel;
import Project.printing.ProjectPrintSetupPanel;

import com.uvc.BackgroundGate;
import com.uvc.UVCApplication;
import com.uvc.core.AbstractApplication;
import com.uvc.core.ApplicationInterface;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.CategoryData;
import com.uvc.data.ContactInfoData;
import com.uvc.data.GroupFolderData;
import com.uvc.data.ModuleActionComponentData;
import com.uvc.data.ModuleItemData;
import com.uvc.data.UserInfoData;
import com.uvc.database.RemoteProcedureInterface;
import com.uvc.database.ResultSetInterface;
import com.uvc.module.AbstractPanelPluggableModule;
import com.uvc.module.ModuleActionComponentInterface;
import com.uvc.module.ModuleActionComponentLinkInterface;
import com.uvc.module.ModuleCacheInterface;
import com.uvc.module.ModuleItemHandlerInterface;
import com.uvc.module.ModuleUtils;
import com.uvc.module.PluggableModuleInterface;
import com.uvc.module.PluggableModulePanelInterface;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.module.SaveRunnable;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.MessengerModuleInterface;
import com.uvc.services.UserPreferenceDataInterface;
import com.uvc.services.WindowInterface;
import com.uvc.swingext.AdvancedTabbedPaneInterface;
import com.uvc.swingext.SwingPluggableExtensions;
import com.uvc.ui.ActionMenuItem;
import com.uvc.ui.CheckMenuItem;
import com.uvc.ui.DropDownToggleButton;
import com.uvc.ui.LocalizedAction;
import com.uvc.ui.LocalizedMenu;
import com.uvc.ui.MenuSeparator;
import com.uvc.ui.OptionPane;
import com.uvc.ui.QuickSearchField;
import com.uvc.ui.RadioMenuItem;
import com.uvc.ui.StyledToggleButton;
import com.uvc.ui.SwingHelper;
import com.uvc.ui.ThemedPanel;
import com.uvc.ui.ThemedPopupMenu;
import com.uvc.ui.ToolbarButton;
import com.uvc.ui.ToolbarPushButton;
import com.uvc.ui.ToolbarSpacer;
import com.uvc.ui.ToolbarToggleButton;
import com.uvc.ui.dialog.DialogButtons;
import com.uvc.ui.dialog.WizardDialog;
import com.uvc.ui.search.SearchListenerAdapter;
import com.uvc.ui.icons.IconLoader;
import com.uvc.helpers.graphics.ImageUtils;
import com.uvc.ui.support.WindowTracker;
import com.uvc.utils.ArrayMap;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.NumberUtils;
import com.uvc.utils.PreferenceProperties;
import com.uvc.utils.StringUtils;
import com.uvc.utils.UVCLogger;

import contacts.ui.UserPickerButton;
import folders.FolderDialog;
import folders.FolderPreferencesPanel;
import locale.LocaleResources;
import shared.AdvancedSearchPanel;
import shared.CategoryButton;
import shared.CategoryDialog;
import shared.CollapsiblePanel;
import shared.CustomFieldMatcher;
import shared.SearchCondition;
import shared.SearchCriteria;
import shared.SearchViewType;
import shared.UserAccess;
import shared.UserPreferences;
import shared.cache.LocalCache;
import shared.item.ItemActionHandler;
import shared.item.ModuleItem;
import shared.item.SearchState;
import shared.item.TaskItem;
import tasks.CustomFieldModel;
import tasks.print.TaskDetailPrintPanel;
import tasks.print.TaskListPrintPanel;
import tasks.query.TaskQuery;
import records.tasks.TaskRecord;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Serves as ActionListener for every menu, popup and toolbar action it builds, since each is
 * created with this and a command string, as KeyListener on the advanced search field and as
 * ChangeListener on the tab pane; item events from the toggle buttons go to a lambda built in
 * setupToolbarItems.
 */
public final class MainPanel
        extends AbstractPanelPluggableModule
        implements ItemActionHandler, ModuleActionComponentInterface, ModuleActionComponentLinkInterface, ModuleCacheInterface, ModuleItemHandlerInterface, ActionListener, KeyListener, ChangeListener {

    /**
     * Set once by the constructor, together with application, and used for the logged-in user's
     * code, remote procedures, server time conversion and the offline and local-caching switches.
     */
    GlobalPoolInterface globalPool;
    UVCApplication application;
    /**
     * Assigned in initialize rather than the constructor, so anything that reads preferences,
     * getSelfUser included, needs initialize to have run.
     */
    UserPreferences userPreferences;
    /**
     * User whose folders the tabs show; initialize starts it as the self user and setCurrentUser
     * replaces it. Its low access bits decide which move targets are offered.
     */
    UserInfoData currentUser;
    /**
     * Tracks the open task detail windows, with its data kept under the TaskFramePos key of the
     * local preferences; findOpenTaskWindow searches it so an existing task's window is reused,
     * and cleanup closes each one.
     */
    private WindowTracker windowManager = new WindowTracker("TaskFramePos", false);
    /**
     * Loaded users, self first; null until getUsers or loadUsers runs, and setCurrentUser iterates
     * it directly, so users must be loaded before the first setCurrentUser call.
     */
    private List userList;
    /**
     * Guards the lazy user load and the three loaders, so each cached list and the user code that
     * names its owner change together.
     */
    private final Object cacheLock = new Object();
    /**
     * Held while updateActiveUsers replaces selectedUsers and selectedFolders, so the two arrays
     * are swapped as a pair.
     */
    private final Object userLock = new Object();
    /**
     * Starts as an empty array so isUserSelected and updateActiveUsers can run before any
     * selection arrives.
     */
    private UserInfoData[] selectedUsers = new UserInfoData[0];
    /**
     * Every project folder visible to the logged-in user, filled by loadUsers; setCurrentUser,
     * findFolder and the loaders iterate it without a null check, so users must be loaded first.
     */
    private GroupFolderData[] userFolders;
    /**
     * Default folder (folder code 0) of each user with a low access level above 0, self at index
     * 0; findFolder searches only this array when asked for folder code 0.
     */
    private GroupFolderData[] defaultFolders;
    /**
     * Folders from the last updateActiveUsers call; null before that, which setModuleSelectedUsers
     * checks for.
     */
    private GroupFolderData[] selectedFolders;
    private UserResourcesPanel contentPanel;
    /**
     * Holds one ProjectTab per sheet of currentUser; the tab loops throughout this class cast
     * every component to ProjectTab, so nothing else may be added to it.
     */
    JTabbedPane tabbedPane;
    /**
     * Local preference store where saveUserProperties writes the ProjectSelected and
     * ProjectSelectedView keys that setCurrentUser and stateChanged read back.
     */
    private PreferenceProperties localPrefs;
    private PreferenceProperties remotePrefs;
    /**
     * Created in initialize; the refresh timer and every cache call use it, so nothing that
     * touches the cache may run earlier.
     */
    private TaskCache cacheManager;
    /**
     * Relations of the user named in relationsUserCode; loadRelations refills it and
     * applyRelationChange keeps it in step with edits.
     */
    ArrayList relationList = new ArrayList();
    /**
     * Assignments of resourcesUserCode's folders; the background job in loadResources clears and
     * refills it while the resources are read on the calling thread.
     */
    private ArrayList assignmentList = new ArrayList();
    /**
     * Resources of resourcesUserCode's folders, rebuilt by loadResources and patched by
     * applyResourceChange and removeResource.
     */
    private ArrayList groupResources = new ArrayList();
    /**
     * Tasks of tasksUserCode for the folders listed in loadedFolders; loadTasks appends to it and
     * filters it per call.
     */
    ArrayList taskList = new ArrayList();
    /**
     * Closed by loadResources just before it queues the assignment query and marked ready by that
     * job when done, so the calling thread waits before copying assignmentList.
     */
    private final BackgroundGate loadGate = new BackgroundGate();
    /**
     * relationsUserCode, resourcesUserCode and tasksUserCode record whose data is currently held
     * in relationList, assignmentList/groupResources and taskList. 0 means nothing is held, which
     * forces the next loader call to query again.
     */
    private int relationsUserCode = 0;
    private int resourcesUserCode = 0;
    private int tasksUserCode = 0;
    /**
     * Folders whose tasks taskList already holds; while tasksUserCode is unchanged loadTasks
     * queries only folders missing here, and applyTaskChange appends a task only when its sheet's
     * folder is listed.
     */
    ArrayList loadedFolders = new ArrayList();
    /**
     * Model of users for the advanced search panel; loadUsers hands it the loaded users.
     */
    private CustomFieldModel userSelectorModel;
    /**
     * Checks custom-field conditions against a task's notes in matchesCriteria.
     */
    private CustomFieldMatcher criteriaMatcher;
    private AdvancedSearchPanel searchPanel;
    /**
     * Blank standard search view the advanced panel starts from; isDataFound reads the live
     * criteria from searchPanel, not from this field.
     */
    private SearchCriteria searchCriteria;
    private SearchListenerAdapter searchListener;
    QuickSearchField searchField;
    /**
     * Project sheet of the selected tab, or null when the current user has no tab; stateChanged
     * and setCurrentUser keep it paired with currentResourcesPanel from the same ProjectTab.
     */
    ProjectTimeLinePanel currentProjectPanel;
    private ResourceTimeLine currentResourcesPanel;
    private ThemedPopupMenu diagramPopupMenu;
    private ThemedPopupMenu linkPopupMenu;
    private ThemedPopupMenu taskPopupMenu;
    private LocalizedMenu taskCopyMenu;
    private LocalizedMenu taskMoveMenu;
    private LocalizedMenu mainCopyMenu;
    private LocalizedMenu mainMoveMenu;
    /**
     * Raised by setCurrentUser while it empties and refills the tab pane, so stateChanged does not
     * react to each intermediate selection.
     */
    private boolean ignoreTabChange = false;
    /**
     * Raised by selectView while it selects a view button, so onViewToggled does not switch the
     * sheet a second time.
     */
    private boolean ignoreViewToggle = false;
    /**
     * Recorded when the Project menu or task popup is prepared; NewTaskAction and
     * NewTaskGroupAction take the selected bar as parent only when that last preparation saw a
     * task.
     */
    private boolean noTaskSelected = false;
    /**
     * Number taken from a LinksAction<n> command, for example 3 from LinksAction3; set together
     * with the new-relation mode.
     */
    int linkTypeIndex = 0;
    /**
     * Indexed by a relation's colorIndex; the order matches the Link_Color menu items and the
     * setLinkColor calls, so 0 is black and 4 is blue.
     */
    static Color linkColors[] = {Color.black, Color.red, Color.gray, Color.orange, Color.blue};
    ImageIcon alarmIcon;
    /**
     * Started in initialize, stopped and dropped in cleanup.
     */
    private Timer refreshTimer;
    private LocalizedMenu projectMenu;
    /**
     * View menu radio items that updateUIMainMenu mirrors from the two toolbar view toggles.
     */
    private RadioMenuItem ganttViewAction;
    private RadioMenuItem resourceViewAction;
    private CheckMenuItem searchBarAction;
    private ToolbarButton newTaskButton;
    private ToolbarButton openButton;
    private ToolbarButton deleteButton;
    private ToolbarButton indentButton;
    private ToolbarButton unindentButton;
    private ToolbarButton forwardButton;
    private CategoryButton categoryButton;
    private ToolbarButton printButton;
    /**
     * The two view toggles share a button group; the Gantt toggle routes task actions, the
     * resource toggle resource actions, and many methods branch on which one is selected.
     */
    private ToolbarToggleButton ganttViewButton;
    private ToolbarToggleButton resourceViewButton;
    private ToolbarToggleButton advancedSearchButton;
    private ToolbarToggleButton selectButton;
    private ToolbarToggleButton moveButton;
    private ToolbarToggleButton resizeButton;
    private DropDownToggleButton newRelationButton;
    ThemedPopupMenu diagramToolbarMenu;
    /**
     * Hidden unless the resource view is shown; when selected, getTasksForSelection gathers tasks
     * from every tab of the folder's user.
     */
    private ToolbarToggleButton applyAllButton;
    private JButton userButton;
    /**
     * One SearchState per other module that shows project tasks, keyed by the module type's
     * ordinal and created on demand by getModuleState; it holds that module's users, folders,
     * search text and refresh listener.
     */
    private ArrayMap moduleSelections = new ArrayMap();
    /**
     * Search state of this panel's own view; isDataFound uses it when the module is PROJECT.
     */
    private final SearchState searchState = new SearchState();
    /**
     * Set when an advanced search runs, so the next quick search or panel toggle refreshes even
     * when the text is unchanged.
     */
    private boolean searchChanged = false;
    /**
     * Records whether the diagram popup was last opened on the resource sheet, telling the
     * Diagram* commands which sheet's selection to act on.
     */
    private boolean popupOnResource = false;
    private JPanel advancedSearchPanel;
    private JPanel cardPanel;
    private JPanel searchLayout;
    /**
     * Lets loadUsers wait for the background group-folder query before it builds the folder
     * arrays.
     */
    private final BackgroundGate groupLoadGate = new BackgroundGate();
    /**
     * Built once by getSelfUser and shared; updatePreferences edits its name and handle in place.
     */
    private UserInfoData myProjectsUser = null;
    /**
     * Access list loaded by loadUsers for subscribed users; null otherwise, in which case
     * getUserAccess asks the preferences on every call.
     */
    private UserAccess[] userAccessLevels;
    /**
     * Comma list of active user codes last reported to the server; updateActiveUsers reports again
     * only when the list changes.
     */
    private String activeUsersKey = "";
    /**
     * Link items handed out per owner by getModuleUILinkItems, so updateModuleUILinkItems can
     * enable them later.
     */
    private ArrayMap linkItemsCache = new ArrayMap();

    /**
     * Builds the search strip, tab pane, content panel and the three popup menus and wires the
     * advanced search panel. buildLayout must run first, because advancedSearchPanel, searchLayout
     * and cardPanel are created there and used at the end; preferences, the cache and the toolbar
     * are not ready until initialize and the setup methods run.
     */
    public MainPanel(Frame parentFrame, GlobalPoolInterface globalPool, AbstractApplication application) {
        buildLayout();

        this.globalPool = globalPool;
        this.application = (UVCApplication) application;

        AdvancedTabbedPaneInterface tabPane = SwingPluggableExtensions.createAdvancedTabbedPane();
        tabPane.setBoldActiveTab(true);
        // Only the inner JTabbedPane is kept; it is the component added here and the one every tab
        // loop walks.
        this.tabbedPane = tabPane.getTabbedPane();
        this.add(this.tabbedPane, BorderLayout.CENTER);
        contentPanel = new UserResourcesPanel(parentFrame, this.globalPool, this, this.application);

        alarmIcon = new ImageIcon(this.getClass().getResource("/Icons/alarm.gif"));

        // The add order fixes the indices showTaskPopup and showResourcePopup use: 0 New_Task, 1
        // New_Task_Group, 2 New_Resource, 3 Open, 4 Delete, 6 move menu, 7 copy menu, 9 Indent, 10
        // Unindent, 12 relations, 13 task resources, 14 Categories, 16 Forward, 17 Print, 19
        // Expand_all; separators take 5, 8, 11, 15 and 18.
        taskPopupMenu = new ThemedPopupMenu();
        ActionMenuItem menuItem = new ActionMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "New_Task", "New_Task...", "NewTaskAction", this, true, false, false), true);
        this.taskPopupMenu.add(menuItem);
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "New_Task_Group...", "NewTaskGroupAction", this));
        this.taskPopupMenu.add(menuItem);
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "New_Resource...", "NewResourceAction", this));
        this.taskPopupMenu.add(menuItem);
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Open", "Open...", "OpenAction", this), true);
        this.taskPopupMenu.add(menuItem);
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Delete", "Delete...", "DeleteTaskAction", this), true);
        this.taskPopupMenu.add(menuItem);
        this.taskPopupMenu.add(new MenuSeparator());
        // The move and copy submenus start empty; setCurrentUser fills them with one item per
        // target folder.
        this.taskMoveMenu = new LocalizedMenu("Resources/Project/LocaleInfo", "Move_Task(s)_to", "MoveAction", false);
        this.taskPopupMenu.add(this.taskMoveMenu);
        this.taskCopyMenu = new LocalizedMenu("Resources/Project/LocaleInfo", "Copy_Task(s)_to", "DuplicateAction", false);
        this.taskPopupMenu.add(this.taskCopyMenu);
        this.taskPopupMenu.add(new MenuSeparator());
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Indent", "Indent", "IndentAction", this));
        this.taskPopupMenu.add(menuItem);
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Unindent", "Unindent", "UnindentAction", this));
        this.taskPopupMenu.add(menuItem);
        this.taskPopupMenu.add(new MenuSeparator());
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Relations/Predecessors...", "LinksAction", this));
        this.taskPopupMenu.add(menuItem);
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Task_Resources...", "ResourcesAction", this));
        this.taskPopupMenu.add(menuItem);
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Categories", "Categories...", "CategoryAction", this, true, false, false), true);
        this.taskPopupMenu.add(menuItem);
        this.taskPopupMenu.add(new MenuSeparator());
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Forward_via_e-mail", "Forward_via_e-mail...", "ForwardAction", this), true);
        this.taskPopupMenu.add(menuItem);
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Print", "Print...", "PrintAction", this), true);
        this.taskPopupMenu.add(menuItem);
        this.taskPopupMenu.add(new MenuSeparator());
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Expand_all", "ExpandAllAction", this));
        this.taskPopupMenu.add(menuItem);

        // Indices used by showTaskContextMenu and showResourceContextMenu: 0 to 3 are the Select,
        // Move, Resize and New_Relation mode items, 4 is a separator, 5 Open, 6 Delete, 7
        // relations and 8 task resources.
        diagramPopupMenu = new ThemedPopupMenu();
        ButtonGroup modeGroup = new ButtonGroup();
        RadioMenuItem radioItem = new RadioMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Select", "DiagramSelectAction", this));
        this.diagramPopupMenu.add(radioItem);
        modeGroup.add(radioItem);
        radioItem = new RadioMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Move", "DiagramMoveAction", this));
        this.diagramPopupMenu.add(radioItem);
        modeGroup.add(radioItem);
        radioItem = new RadioMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Resize", "DiagramResizeAction", this));
        this.diagramPopupMenu.add(radioItem);
        modeGroup.add(radioItem);
        radioItem = new RadioMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "New_Relation", "DiagramNewRelationAction", this));
        diagramPopupMenu.add(radioItem);
        modeGroup.add(radioItem);
        diagramPopupMenu.add(new MenuSeparator());
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Open", "Open...", "DiagramEditTaskAction", this), true);
        diagramPopupMenu.add(menuItem);
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Delete", "Delete...", "DiagramDeleteTaskAction", this), true);
        diagramPopupMenu.add(menuItem);
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Relations/Predecessors...", "DiagramRelationsAction", this));
        diagramPopupMenu.add(menuItem);
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Task_Resources...", "DiagramResourcesAction", this));
        diagramPopupMenu.add(menuItem);

        // Link menu layout read by showTaskContextMenu: component 0 deletes the link, 1 is the
        // color submenu and 2 the type submenu, whose items are checked by the relation's
        // colorIndex and linkType.
        linkPopupMenu = new ThemedPopupMenu();
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Delete_Link", "DiagramDeleteLinkAction", this), true);
        linkPopupMenu.add(menuItem);
        LocalizedMenu colorMenu = new LocalizedMenu("Resources/Project/LocaleInfo", "Link_Color", null, false);
        ButtonGroup colorGroup = new ButtonGroup();
        // The five color items are added in the same order as linkColors, so a relation's
        // colorIndex is also its item index in this submenu.
        radioItem = new RadioMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Black", "BlackLinkAction", this));
        colorMenu.add(radioItem);
        colorGroup.add(radioItem);
        radioItem = new RadioMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Red", "RedLinkAction", this));
        colorMenu.add(radioItem);
        colorGroup.add(radioItem);
        radioItem = new RadioMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Gray", "GrayLinkAction", this));
        colorMenu.add(radioItem);
        colorGroup.add(radioItem);
        radioItem = new RadioMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Orange", "OrangeLinkAction", this));
        colorMenu.add(radioItem);
        colorGroup.add(radioItem);
        radioItem = new RadioMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Blue", "BlueLinkAction", this));
        colorMenu.add(radioItem);
        colorGroup.add(radioItem);
        linkPopupMenu.add(colorMenu);
        LocalizedMenu typeMenu = new LocalizedMenu("Resources/Project/LocaleInfo", "Type", null, false);
        ButtonGroup typeGroup = new ButtonGroup();
        // Each type item gets the command LinksAction>i, with i its position in the
        // ProjectLinkType array; the third entry gives LinksAction>2 and actionPerformed passes 2
        // to setLinkStyle, so the array order is the stored link type.
        String linkTypes[] = LocaleResources.getStringArray("ProjectLinkType");
        for (int i = 0; i < linkTypes.length; i++) {
            radioItem = new RadioMenuItem(LocalizedAction.create(null, linkTypes[i], "LinksAction>" + i, this));
            typeMenu.add(radioItem);
            typeGroup.add(radioItem);
        }
        linkPopupMenu.add(typeMenu);
        // Tab switches reach stateChanged from here.
        tabbedPane.addChangeListener(this);
        searchListener = new SearchListenerAdapter(this);
        criteriaMatcher = new CustomFieldMatcher(this.application, 5);
        searchCriteria = new SearchCriteria(0, LocaleUtils.getString("Resources/LocaleInfo", "New_Search_View"), SearchViewType.STANDARD, null, 0, 1, true);
        userSelectorModel = new CustomFieldModel(5, this.application);
        searchPanel = new AdvancedSearchPanel(searchCriteria, userSelectorModel, null, searchListener, this.application);
        advancedSearchPanel.add(searchPanel, BorderLayout.NORTH);
        searchPanel.setMinimumSize(new Dimension(10, 10));
        searchPanel.setPreferredSize(new Dimension(300, 150));
        ((CollapsiblePanel) searchLayout).setup(cardPanel, new JPanel[]{advancedSearchPanel}, null, null);
        // Enter in this component is handled by keyPressed, which runs the advanced search.
        searchPanel.getSearchComponent().addKeyListener(this);
    }

    JPopupMenu getTaskPopupMenu() {
        return this.taskPopupMenu;
    }

    /**
     * Popups and tracked windows are not in this component's tree, so a look-and-feel change is
     * pushed to them by hand; each field is null-checked because updateUI can be called before
     * they are assigned. rebuild returns a replacement quick-search field, which is stored.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        if (diagramPopupMenu != null) {
            SwingUtilities.updateComponentTreeUI(diagramPopupMenu);
        }
        if (linkPopupMenu != null) {
            SwingUtilities.updateComponentTreeUI(linkPopupMenu);
        }
        if (taskPopupMenu != null) {
            SwingUtilities.updateComponentTreeUI(taskPopupMenu);
        }
        if (windowManager != null) {
            windowManager.updateWindowsUI();
        }
        if (searchField != null) {
            this.searchField = this.searchField.rebuild(this);
        }
        if (diagramToolbarMenu != null) {
            this.diagramToolbarMenu.updateUI();
        }
    }

    /**
     * Popups and tracked windows are outside the component tree, so the new orientation is passed
     * to each of them by hand.
     */
    @Override
    public void applyComponentOrientation(ComponentOrientation orientation) {
        super.applyComponentOrientation(orientation);
        if (diagramPopupMenu != null) {
            diagramPopupMenu.applyComponentOrientation(orientation);
        }
        if (linkPopupMenu != null) {
            linkPopupMenu.applyComponentOrientation(orientation);
        }
        if (taskPopupMenu != null) {
            taskPopupMenu.applyComponentOrientation(orientation);
        }
        windowManager.applyOrientation(orientation);
    }

    /**
     * Only LOCALSTORE writes anything; other store types return at once, as does a missing project
     * sheet. Stores the current user's selected folder under ProjectSelected-<user> and, per tab,
     * the shown sheet under ProjectSelectedView-<user>-<folder>, for example
     * ProjectSelectedView-12-3 for user 12, folder 3; selectView later treats 0 there as Gantt and
     * any other value as resource view.
     */
    public void saveUserProperties(UserPreferenceDataInterface.StoreType storeType) {
        if (this.currentProjectPanel == null) {
            return;
        }
        if (storeType == UserPreferenceDataInterface.StoreType.LOCALSTORE) {
            String key = "ProjectSelected-" + this.currentProjectPanel.getUserCode();
            localPrefs.setInt(null, key, this.currentProjectPanel.getFolderCode());

            // Each tab's two sheets also save their own settings in this loop.
            for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                ProjectTimeLinePanel sheet = ((ProjectTab) tabbedPane.getComponentAt(i)).getProjectSheet();
                key = "ProjectSelectedView-" + sheet.getUserCode() + '-' + sheet.getFolderCode();
                localPrefs.setInt(null, key, ((ProjectTab) tabbedPane.getComponentAt(i)).getSelectedSheet());
                sheet.saveUserPreferences();
                ((ProjectTab) tabbedPane.getComponentAt(i)).getResourceSheet().saveSettings();
            }
        }
    }

    /**
     * Returns null for any type other than NORMAL. The array always has three slots, but slots 1
     * and 2 stay null for users without the subscription, so callers must skip null entries.
     */
    public PluggablePanelInterface[] getPreferencePanels(PluggableModuleInterface.PreferencePanelType panelType) {
        if (panelType != PluggableModuleInterface.PreferencePanelType.NORMAL) {
            return null;
        }
        PluggablePanelInterface[] panels = new PluggablePanelInterface[3];
        panels[0] = new ProjectOptionsPanel(userPreferences, application);
        if (userPreferences.isSubscribedUser("GOLD1", false, null, null)) {
            panels[1] = new ProjectFoldersPanel(this, application);
            panels[2] = new FolderPreferencesPanel(5, this.application, this);
        }
        return panels;
    }

    public JPanel getPanel() {
        return contentPanel;
    }

    /**
     * Copies the new handle and name onto the shared self user, reloads the cache's preferences
     * and redraws every tab; a full refreshScreen runs only when updateTheme reports a changed bar
     * color or color mode.
     */
    public void updatePreferences() {
        getSelfUser().setHandle(this.userPreferences.handle);
        getSelfUser().setFullName(this.userPreferences.firstName + ' ' + this.userPreferences.lastName);
        this.cacheManager.reloadPreferences();

        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            ((ProjectTab) tabbedPane.getComponentAt(i)).getProjectSheet().refresh();
            ((ProjectTab) tabbedPane.getComponentAt(i)).getResourceSheet().resetView();
        }

        if (updateTheme()) {
            refreshScreen(RefreshScreenInterface.RefreshType.NORMAL, null);
        }
    }

    /**
     * Sets the slider fill from color preference 3, with a green default, and builds a new bar
     * color table in which preferences 4 to 8 override entries 0 to 4. Returns true when any of
     * those five entries differs from the current TaskBar.BAR_COLORS or the color mode changed;
     * entries 5 to 7 are fixed white and never compared.
     */
    private boolean updateTheme() {
        Color color = UserPreferences.getColor(userPreferences.colorSettings, 3);
        if (color == null) {
            color = new Color(32, 136, 64);
        }

        ValueSlider.setFillColor(color);

        Color customColor;
        boolean changed = false;
        Color values[] = {
                new Color(70, 200, 120),
                new Color(64, 112, 255),
                new Color(255, 128, 128),
                Color.white,
                Color.lightGray,
                Color.white,
                Color.white,
                Color.white
        };

        // The loop runs for i = 0 to 4 and reads preference 4 + i; preference 6, for example,
        // replaces values[2].
        int i = 0;

        do {
            if (i >= 5) {
                break;
            }
            customColor = UserPreferences.getColor(userPreferences.colorSettings, 4 + i);
            if (customColor != null) {
                values[i] = customColor;
            }
            // TaskBar.BAR_COLORS must hold at least five entries for this comparison.
            if (!TaskBar.BAR_COLORS[i].equals(values[i])) {
                changed = true;
            }
            i++;
        } while (true);

        // Swapped in only after the loop, so the comparisons above saw the old table.
        TaskBar.BAR_COLORS = values;
        if (this.userPreferences.taskColorMode != TaskBar.colorMode) {
            TaskBar.colorMode = this.userPreferences.taskColorMode;
            changed = true;
        }

        return changed;
    }

    public void setupTheme(Properties properties, boolean flag, boolean secondFlag) {
    }

    public ComponentListener getPanelListener() {
        return contentPanel;
    }

    /**
     * Stops the refresh timer, forgets every module selection, closes every tracked task window
     * and calls a_3 on both sheets of each tab.
     */
    public void cleanup() {
        if (refreshTimer != null) {
            refreshTimer.stop();
        }

        refreshTimer = null;
        moduleSelections.clear();
        // Copied to an array so the loop does not depend on the tracker's list staying unchanged
        // while windows close.
        Object[] windows = windowManager.getWindows().toArray();

        for (int i = 0; i < windows.length; i++) {
            ((WindowInterface) windows[i]).doClose(false);
        }

        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            ((ProjectTab) tabbedPane.getComponentAt(i)).getProjectSheet().a_3();
            ((ProjectTab) tabbedPane.getComponentAt(i)).getResourceSheet().a_3();
        }
    }

    /**
     * Ignores both arguments and always sets the same border, 4 pixels on top and 3 below.
     */
    public void screenLayoutChanged(PluggableModuleInterface.LayoutType layoutType, boolean flag) {
        setBorder(BorderFactory.createEmptyBorder(4, 0, 3, 0));
    }

    /**
     * Order matters: userPreferences must be set before getSelfUser and TaskCache read it,
     * cacheManager must exist before the timer can fire, and localPrefs must be loaded before
     * windowManager takes it. updateTheme's result is ignored here because nothing has been drawn
     * yet.
     */
    public void initialize() {
        userPreferences = (UserPreferences) this.application.getUserPreferenceData();

        contentPanel.reload();

        // Registers for UI links between the project and contact modules and as item handler for
        // module code 5, the code this class also passes to getUserAccess and broadcastRefresh.
        this.application.registerModuleUILinkListener(this, ApplicationInterface.ModuleType.PROJECT, ApplicationInterface.ModuleType.CONTACT);

        this.application.addModuleItemHandler(this, 5);

        this.currentUser = this.getSelfUser();

        cacheManager = new TaskCache(this.application, this.userPreferences);

        // Periodically lets the hidden sheets drop their data once the cache released entries
        refreshTimer = new Timer(5000, event -> {
            if (cacheManager.drainReferenceQueue()) {
                for (int i = 0; i < tabbedPane.getTabCount(); i++) {
                    if (tabbedPane.getSelectedIndex() != i) {
                        ((ProjectTab) tabbedPane.getComponentAt(i)).getProjectSheet().reset();
                        ((ProjectTab) tabbedPane.getComponentAt(i)).getResourceSheet().reset();
                    }
                }
            }

        });

        // First run after 60000 ms, then every 5000 ms; a Swing Timer fires on the event thread,
        // so touching the tabs inside the lambda is allowed.
        refreshTimer.setInitialDelay(60000);
        refreshTimer.start();

        localPrefs = this.userPreferences.getUserProperties(UserPreferenceDataInterface.StoreType.LOCALSTORE);
        remotePrefs = this.userPreferences.getUserProperties(UserPreferenceDataInterface.StoreType.REMOTESTORE);

        windowManager.setPreferences(localPrefs);

        updateTheme();
    }

    /**
     * Places a TimelineCanvas at x = 30 + column × cell width and y = row × cell height: column 2,
     * row 1 in a 40 × 20 cell gives (110, 20). The canvas is tied to the project sheet in Gantt
     * view and to the resource sheet otherwise.
     */
    public JComponent createTaskView(int viewType, int column, int row, int firstIndex, int lastIndex, int span, boolean highlighted, Dimension cellSize, int style) {
        if (ganttViewButton.isSelected()) {
            return new TimelineCanvas(this, this.currentProjectPanel, 30 + column * cellSize.width, row * cellSize.height, span, highlighted, cellSize, style);
        }

        return new TimelineCanvas(this, this.currentResourcesPanel, 30 + column * cellSize.width, row * cellSize.height, span, highlighted, cellSize, style);
    }

    /**
     * Switches the tabs to another user's project folders. Needs loadUsers (userList, userFolders,
     * defaultFolders), setupMainMenuItems (mainMoveMenu, mainCopyMenu), addSearchControls
     * (userButton) and initialize (localPrefs) to have run.
     */
    public void setCurrentUser(UserInfoData user) {
        if (currentProjectPanel != null) {
            // Saves the outgoing user's tab and view choices before the tabs are replaced.
            saveUserProperties(UserPreferenceDataInterface.StoreType.LOCALSTORE);
        }

        this.currentUser = user;
        // The user picker stays usable only while the logged-in user's own projects are shown.
        this.userButton.setEnabled(this.currentUser.getUserCode() == this.globalPool.getUserIDCode());
        ArrayList users = new ArrayList();
        ArrayList folders = new ArrayList();
        users.add(this.currentUser);
        // Reports this single user as active, with no folders.
        updateActiveUsers(users, folders, true);
        // Suppresses stateChanged while removeAll and addTab change the selection below; cleared
        // again before selectView.
        ignoreTabChange = true;

        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            ((ProjectTab) tabbedPane.getComponentAt(i)).getProjectSheet().a_3();
            ((ProjectTab) tabbedPane.getComponentAt(i)).getResourceSheet().a_3();
        }

        // All four move and copy menus are rebuilt from scratch for the new user.
        taskMoveMenu.removeAll();
        taskCopyMenu.removeAll();
        mainMoveMenu.removeAll();
        mainCopyMenu.removeAll();

        // Copy targets: a member whose low four access bits equal 2 offers the default folder, and
        // every member offers writable non-default folders. Commands read
        // DuplicateAction<user>_<folder>, so user 12, folder 3 gives DuplicateAction12_3, which
        // duplicateTasks splits on '_'.
        for (UserInfoData member : (List<UserInfoData>) userList) {
            LocalizedMenu copyMenu = new LocalizedMenu(null, member.toString(), null, false);
            LocalizedMenu mainCopySubMenu = new LocalizedMenu(null, member.toString(), null, false);
            GroupFolderData defaultFolder = findFolder(member.getUserCode(), 0);
            if (defaultFolder != null && (member.getAccessType() & 0xf) == 2) {
                copyMenu.add(new ActionMenuItem(LocalizedAction.create(null, defaultFolder.toString(), "DuplicateAction" + member.getUserCode() + "_0", this)));
                mainCopySubMenu.add(new ActionMenuItem(LocalizedAction.create(null, defaultFolder.toString(), "DuplicateAction" + member.getUserCode() + "_0", this)));
            }
            for (GroupFolderData folder : userFolders) {
                if (folder.getFolderCode() != 0 && folder.getUserCode() == member.getUserCode() && !folder.isReadOnly()) {
                    copyMenu.add(new ActionMenuItem(LocalizedAction.create(null, folder.toString(), "DuplicateAction" + member.getUserCode() + "_" + folder.getFolderCode(), this)));
                    mainCopySubMenu.add(new ActionMenuItem(LocalizedAction.create(null, folder.toString(), "DuplicateAction" + member.getUserCode() + "_" + folder.getFolderCode(), this)));
                }
            }

            // A member without any target gets no submenu in either menu.
            if (copyMenu.getMenuComponentCount() > 0) {
                this.taskCopyMenu.add(copyMenu);
                this.mainCopyMenu.add(mainCopySubMenu);
            }
        }

        this.tabbedPane.removeAll();
        // Folder code saved by saveUserProperties for this user; 0, the default folder, when none
        // was saved.
        int selectedFolderCode = this.localPrefs.getInt(null, "ProjectSelected-" + this.currentUser.getUserCode(), 0);
        currentProjectPanel = null;
        currentResourcesPanel = null;

        GroupFolderData ownDefaultFolder = findFolder(currentUser.getUserCode(), 0);
        // The default folder gets the first tab when its low access bits are above 0; moving into
        // it is offered, as MoveAction0, only when currentUser's low access bits equal 2.
        if (ownDefaultFolder != null && (ownDefaultFolder.getUserAccess() & 0xf) > 0) {
            currentResourcesPanel = new ResourceTimeLine(ownDefaultFolder, this, globalPool, application);
            currentProjectPanel = new ProjectTimeLinePanel(ownDefaultFolder, this, currentResourcesPanel, globalPool, application);
            tabbedPane.addTab(this.currentProjectPanel.getName() + "    ", new ProjectTab(currentProjectPanel, currentResourcesPanel));

            if ((this.currentUser.getAccessType() & 0xf) == 2) {
                taskMoveMenu.add(new ActionMenuItem(LocalizedAction.create(null, currentProjectPanel.getName(), "MoveAction0", this)));
                mainMoveMenu.add(new ActionMenuItem(LocalizedAction.create(null, currentProjectPanel.getName(), "MoveAction0", this)));
            }
        }

        // Each non-default folder of currentUser gets a tab, and writable ones a
        // MoveAction<folder> item. The tab whose folder matches the saved code becomes current;
        // with no default-folder tab, the first folder tab is taken until a saved match appears.
        for (GroupFolderData folder : userFolders) {
            if (folder.getFolderCode() != 0 && folder.getUserCode() == currentUser.getUserCode()) {
                ResourceTimeLine resourceSheet = new ResourceTimeLine(folder, this, globalPool, application);
                ProjectTimeLinePanel projectSheet = new ProjectTimeLinePanel(folder, this, resourceSheet, globalPool, application);
                ProjectTab tab = new ProjectTab(projectSheet, resourceSheet);

                if (!folder.isReadOnly()) {
                    taskMoveMenu.add(new ActionMenuItem(LocalizedAction.create(null, projectSheet.getName(), "MoveAction" + folder.getFolderCode(), this)));
                    mainMoveMenu.add(new ActionMenuItem(LocalizedAction.create(null, projectSheet.getName(), "MoveAction" + folder.getFolderCode(), this)));
                }

                tabbedPane.addTab(projectSheet.getName() + "    ", tab);
                if ((selectedFolderCode == folder.getFolderCode()) || currentProjectPanel == null) {
                    currentProjectPanel = projectSheet;
                    currentResourcesPanel = resourceSheet;
                    tabbedPane.setSelectedComponent(tab);
                }
            }
        }

        ignoreTabChange = false;
        // Restores the view stored for the chosen sheet, 0 (Gantt) when none; skipped when no tab
        // was built.
        if (currentProjectPanel != null) {
            String viewKey = "ProjectSelectedView-" + currentProjectPanel.getUserCode() + '-' + currentProjectPanel.getFolderCode();
            selectView(this.localPrefs.getInt(null, viewKey, 0));
        }
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(0, 0);
    }

    /**
     * Builds components only in PHASE1 and returns null for other phases. The order of
     * projectMenu.add calls below fixes the indices updateUIMainMenu enables, so adding or moving
     * an item means changing those indices too.
     */
    public List setupMainMenuItems(ModuleActionComponentInterface.LoadingPhase phase) {
        if (phase != ModuleActionComponentInterface.LoadingPhase.PHASE1) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        this.projectMenu = new LocalizedMenu("Resources/Project/LocaleInfo", "Project", "ProjectMenuAction", true);
        // The returned list places the Project menu on the menu bar and the view and search-bar
        // items in the View menu.
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MENUBAR, -1, projectMenu));
        projectMenu.setActionListener(this);
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.VIEW, -1, new MenuSeparator()));
        this.ganttViewAction = new RadioMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Gantt_View", "ShowAction", this));
        this.resourceViewAction = new RadioMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Resource_View", "ShowAction2", this));
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.VIEW, -1, this.ganttViewAction));
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.VIEW, -1, this.resourceViewAction));
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.VIEW, -1, new MenuSeparator()));
        searchBarAction = new CheckMenuItem(LocalizedAction.create("Resources/LocaleInfo", "Search_Bar", "Search_Bar", "FindToggleButtonAction", this, true, false, false));
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.VIEW, -1, searchBarAction));

        ActionMenuItem menuItem = new ActionMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Setup_Sheets...", "SetupSheetsAction", this));
        projectMenu.add(menuItem);
        this.projectMenu.add(new MenuSeparator());
        ActionMenuItem newSheetItem = new ActionMenuItem(LocalizedAction.create("Resources/LocaleInfo", "New_Sheet", "NewFolderAction", this), true);
        this.projectMenu.add(newSheetItem);
        this.projectMenu.add(new MenuSeparator());
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "New_Task", "New_Task...", "NewTaskAction", this, true, false, false), true);
        this.projectMenu.add(menuItem);
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "New_Task_Group...", "NewTaskGroupAction", this));
        this.projectMenu.add(menuItem);
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "New_Resource...", "NewResourceAction", this));
        this.projectMenu.add(menuItem);
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Open", "Open...", "OpenAction", this), true);
        this.projectMenu.add(menuItem);
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Delete", "Delete...", "DeleteTaskAction", this), true);
        this.projectMenu.add(menuItem);
        this.projectMenu.add(new MenuSeparator());
        // Created here and filled by setCurrentUser, so this setup must run before the first
        // setCurrentUser call.
        mainMoveMenu = new LocalizedMenu("Resources/Project/LocaleInfo", "Move_Task(s)_to", "MoveAction", false);
        projectMenu.add(mainMoveMenu);
        mainCopyMenu = new LocalizedMenu("Resources/Project/LocaleInfo", "Copy_Task(s)_to", "DuplicateAction", false);
        this.projectMenu.add(mainCopyMenu);
        this.projectMenu.add(new MenuSeparator());
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Indent", "Indent", "IndentAction", this));
        this.projectMenu.add(menuItem);
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Unindent", "Unindent", "UnindentAction", this));
        this.projectMenu.add(menuItem);
        this.projectMenu.add(new MenuSeparator());
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Relations/Predecessors...", "LinksAction", this));
        this.projectMenu.add(menuItem);
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "Task_Resources...", "ResourcesAction", this));
        this.projectMenu.add(menuItem);
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Categories", "Categories...", "CategoryAction", this, true, false, false), true);
        this.projectMenu.add(menuItem);
        this.projectMenu.add(new MenuSeparator());
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Forward_via_e-mail", "Forward_via_e-mail...", "ForwardAction", this), true);
        this.projectMenu.add(menuItem);
        this.projectMenu.add(new MenuSeparator());
        menuItem = new ActionMenuItem(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Expand_all", "ExpandAllAction", this));
        this.projectMenu.add(menuItem);

        return arrayList;
    }

    /**
     * For VIEW, mirrors the toolbar toggles into the radio and check items; for DEFAULT, enables
     * the Project menu items; other parent types change nothing.
     */
    public void updateUIMainMenu(JMenu menu, ModuleActionComponentInterface.ParentType parentType) {
        if (parentType == ModuleActionComponentInterface.ParentType.VIEW) {
            this.ganttViewAction.setSelected(this.ganttViewButton.isSelected());
            this.resourceViewAction.setSelected(this.resourceViewButton.isSelected());
            this.searchBarAction.setSelected(this.advancedSearchButton.isSelected());
            return;
        } else if (parentType != ModuleActionComponentInterface.ParentType.DEFAULT) {
            return;
        }
        // Project menu indices: 4 New_Task, 5 New_Task_Group, 6 New_Resource, 7 Open, 8 Delete, 10
        // and 11 the move and copy menus, 13 and 14 Indent and Unindent, 16 relations, 17 task
        // resources, 18 Categories, 20 Forward; gaps are separators. Relations and task resources
        // need task.type 5, the type NewTaskAction passes to openTaskWindow, so a group created
        // with 6 enables neither.
        ProjectTask task = this.getSelectedTask();
        // Stored for the NewTask commands that may follow from this menu.
        this.noTaskSelected = task == null;
        int selectedRow = 0;
        if (currentProjectPanel != null) {
            selectedRow = currentProjectPanel.getTimeLine().b();
        }
        // Indent and unindent below also need getTimeLine().b() above 0, which stays 0 when there
        // is no sheet.
        boolean resourceView = this.resourceViewButton.isSelected();

        ((JMenuItem) this.projectMenu.getMenuComponent(4)).setEnabled(currentProjectPanel != null && !currentProjectPanel.isReadOnly());
        ((JMenuItem) this.projectMenu.getMenuComponent(5)).setEnabled(currentProjectPanel != null && !currentProjectPanel.isReadOnly());
        ((JMenuItem) this.projectMenu.getMenuComponent(6)).setEnabled(currentResourcesPanel != null && !currentResourcesPanel.isForeignReadOnly());
        // In resource view Open and Delete act on the selected resource bar and need a sheet that
        // is not marked foreign read-only.
        if (!resourceView) {
            ((JMenuItem) this.projectMenu.getMenuComponent(7)).setEnabled(task != null);
            ((JMenuItem) this.projectMenu.getMenuComponent(8)).setEnabled(task != null && !task.isLocked());
        } else {
            ((JMenuItem) this.projectMenu.getMenuComponent(7)).setEnabled(currentResourcesPanel != null && currentResourcesPanel.getSelectedBar() != null && !currentResourcesPanel.isForeignReadOnly());
            ((JMenuItem) this.projectMenu.getMenuComponent(8)).setEnabled(currentResourcesPanel != null && currentResourcesPanel.getSelectedBar() != null && !currentResourcesPanel.isForeignReadOnly());
        }
        ((JMenuItem) this.projectMenu.getMenuComponent(10)).setEnabled(task != null && !task.isLocked());
        ((JMenuItem) this.projectMenu.getMenuComponent(11)).setEnabled(task != null && !task.isLocked());
        ((JMenuItem) this.projectMenu.getMenuComponent(13)).setEnabled(selectedRow > 0 && task != null && !task.isLocked());
        ((JMenuItem) this.projectMenu.getMenuComponent(14)).setEnabled(selectedRow > 0 && task != null && !task.isLocked());
        ((JMenuItem) this.projectMenu.getMenuComponent(16)).setEnabled(task != null && task.type == 5 && !task.isLocked());
        ((JMenuItem) this.projectMenu.getMenuComponent(17)).setEnabled(task != null && task.type == 5 && !task.isLocked());
        ((JMenuItem) this.projectMenu.getMenuComponent(18)).setEnabled(task != null && !task.isLocked());
        ((JMenuItem) this.projectMenu.getMenuComponent(20)).setEnabled(task != null);
    }

    /**
     * Builds components only in PHASE1 and returns null otherwise; list order is toolbar order,
     * with ToolbarSpacer entries between groups. updateToolbarState, updateUIMainMenu and
     * getSelectedTask read these buttons, so this setup must have run before them.
     */
    public List setupToolbarItems(ModuleActionComponentInterface.LoadingPhase phase) {
        if (phase != ModuleActionComponentInterface.LoadingPhase.PHASE1) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        this.newTaskButton = new ToolbarPushButton();
        // NewAction is turned by actionPerformed into NewTaskAction or NewResourceAction by the
        // active view, and updateToolbarState relabels this button to match.
        this.newTaskButton.setAction(LocalizedAction.create("Resources/Project/LocaleInfo", "New_Task", "New_Task...", "NewAction", this, true, false, false));
        this.newTaskButton.setIconName("Project/New");
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, newTaskButton));
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, new ToolbarSpacer()));
        this.openButton = new ToolbarPushButton();
        this.openButton.putClientProperty("hideActionText", Boolean.TRUE);
        this.openButton.setAction(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Open", "Open...", "OpenAction", this));
        this.openButton.setIconName("Project/Open");
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, openButton));
        this.deleteButton = new ToolbarPushButton();
        this.deleteButton.putClientProperty("hideActionText", Boolean.TRUE);
        this.deleteButton.setAction(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Delete", "Delete...", "DeleteTaskAction", this));
        this.deleteButton.setIconName("Project/Delete");
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, deleteButton));
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, new ToolbarSpacer()));
        indentButton = new ToolbarPushButton();
        this.indentButton.putClientProperty("hideActionText", Boolean.TRUE);
        this.indentButton.setAction(LocalizedAction.create("Resources/Project/LocaleInfo", "Indent", "Indent", "IndentAction", this));
        this.indentButton.setIconName("Project/Indent");
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, indentButton));
        this.unindentButton = new ToolbarPushButton();
        this.unindentButton.putClientProperty("hideActionText", Boolean.TRUE);
        this.unindentButton.setAction(LocalizedAction.create("Resources/Project/LocaleInfo", "Unindent", "Unindent", "UnindentAction", this));
        this.unindentButton.setIconName("Project/Unindent");
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, unindentButton));
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, new ToolbarSpacer()));
        this.forwardButton = new ToolbarPushButton();
        this.forwardButton.putClientProperty("hideActionText", Boolean.TRUE);
        this.forwardButton.setAction(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Forward_via_e-mail",
                "Forward_via_e-mail...", "ForwardAction", this));
        this.forwardButton.setIconName("Project/Forward");
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, forwardButton));
        this.printButton = new ToolbarPushButton();
        this.printButton.putClientProperty("hideActionText", Boolean.TRUE);
        this.printButton.setAction(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Print", "Print...", "PrintAction", this));
        this.printButton.setIconName("Project/Print");
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, printButton));
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, new ToolbarSpacer()));

        this.categoryButton = new CategoryButton(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Categories", "Categories...", "CategoryAction", this, true, false, false), "CategoryTypeAction", this, this.application, CategoryData.ViewType.PROJECT);

        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, this.categoryButton));
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, new ToolbarSpacer()));

        // The two view toggles share a ButtonGroup and neither is selected here; selectView picks
        // one when a user's tabs are built.
        ButtonGroup viewGroup = new ButtonGroup();
        ganttViewButton = new StyledToggleButton();
        ganttViewButton.setAction(LocalizedAction.create("Resources/Project/LocaleInfo", "Gantt_View", null, null));
        ganttViewButton.setIconName("MainToolbarEmpty");
        ganttViewButton.setHorizontalTextPosition(SwingConstants.CENTER);
        viewGroup.add(ganttViewButton);
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, ganttViewButton));
        ganttViewButton.putClientProperty("Quaqua.Button.style", "toggleWest");

        resourceViewButton = new StyledToggleButton();

        resourceViewButton.setAction(LocalizedAction.create("Resources/Project/LocaleInfo", "Resource_View", null, null));
        resourceViewButton.setIconName("MainToolbarEmpty");
        resourceViewButton.setHorizontalTextPosition(SwingConstants.CENTER);
        viewGroup.add(resourceViewButton);
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, resourceViewButton));
        resourceViewButton.putClientProperty("Quaqua.Button.style", "toggleEast");
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, new ToolbarSpacer()));

        advancedSearchButton = new StyledToggleButton();
        advancedSearchButton.setAction(LocalizedAction.create("Resources/MainPackage/LocaleInfo", "Advanced_Search", null, null));
        advancedSearchButton.setIconName("Task/Find");
        advancedSearchButton.setToolTipKey("Resources/MainPackage/LocaleInfo", "Advanced_Search");
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, advancedSearchButton));

        // One listener serves three toggles. The advanced search reacts to selection and
        // deselection alike, while onViewToggled drops the deselect event the button group sends
        // for the view that lost selection.
        ItemListener toggleListener = event -> {
            if (event.getItem() == advancedSearchButton) {
                toggleAdvancedSearch();
            } else if (event.getItem() == ganttViewButton || event.getItem() == resourceViewButton) {
                onViewToggled(event);
            }
        };

        advancedSearchButton.addItemListener(toggleListener);
        ganttViewButton.addItemListener(toggleListener);
        resourceViewButton.addItemListener(toggleListener);

        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, new ToolbarSpacer()));
        // Mode toggles, with select starting selected. Their commands pass 0, 3, 4 and 5 to
        // getChart().a, the same values updateToolbarState and showTaskContextMenu compare
        // getChart().b() against.
        ButtonGroup modeGroup = new ButtonGroup();

        LocalizedAction action = LocalizedAction.create("Resources/Project/LocaleInfo", "Select", "Select", "DiagramSelectAction", this);
        action.putValue(Action.SMALL_ICON, com.dlsc.djt.B.a(0));
        selectButton = new StyledToggleButton();
        selectButton.putClientProperty("hideActionText", Boolean.TRUE);
        selectButton.setAction(action);
        selectButton.setSelected(true);
        modeGroup.add(selectButton);
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, selectButton));

        action = LocalizedAction.create("Resources/Project/LocaleInfo", "Move", "Move", "DiagramMoveAction", this);
        action.putValue(Action.SMALL_ICON, com.dlsc.djt.B.a(2));
        moveButton = new StyledToggleButton();
        moveButton.putClientProperty("hideActionText", Boolean.TRUE);
        moveButton.setAction(action);
        modeGroup.add(moveButton);
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, moveButton));

        action = LocalizedAction.create("Resources/Project/LocaleInfo", "Resize", "Resize", "DiagramResizeAction", this);
        action.putValue(Action.SMALL_ICON, com.dlsc.djt.B.a(3));
        resizeButton = new StyledToggleButton();
        resizeButton.putClientProperty("hideActionText", Boolean.TRUE);
        resizeButton.setAction(action);
        modeGroup.add(resizeButton);
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, resizeButton));

        diagramToolbarMenu = new ThemedPopupMenu();
        this.diagramToolbarMenu.addPopupMenuListener(new LinkTypeMenuListener(this));

        action = LocalizedAction.create("Resources/Project/LocaleInfo", "New_Relation", "DiagramNewRelationAction", this);
        action.putValue(Action.SMALL_ICON, com.dlsc.djt.B.a(4));
        newRelationButton = new DropDownToggleButton(action);
        newRelationButton.setToolTipKey("Resources/Project/LocaleInfo", "New_Relation");
        newRelationButton.setDropDownMenu(diagramToolbarMenu);
        modeGroup.add(newRelationButton);
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, newRelationButton));

        // Hidden until updateToolbarState shows it in resource view; its selected state is what
        // getTasksForSelection checks.
        applyAllButton = new StyledToggleButton();
        applyAllButton.setVisible(false);
        applyAllButton.setAction(LocalizedAction.create("Resources/Project/LocaleInfo", "Apply_From_All_Active_Projects", "ApplyAllProjectsAction", this));
        applyAllButton.setIconName("MainToolbarEmpty");
        applyAllButton.setHorizontalTextPosition(SwingConstants.CENTER);
        applyAllButton.setToolTipKey("Resources/Project/LocaleInfo", "ApplyFromAllProjectsTooltip");
        arrayList.add(new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.MAIN_TOOLBAR, -1, applyAllButton));
        return arrayList;
    }

    /**
     * Enables buttons from the selected task and the current sheets, relabels the new button for
     * the view, and shows the diagram mode buttons only in Gantt view and the apply-all button
     * only in resource view.
     */
    void updateToolbarState() {
        ProjectTask task = getSelectedTask();
        int selectedRow = 0;
        if (currentProjectPanel != null) {
            selectedRow = currentProjectPanel.getTimeLine().b();
        }
        boolean resourceView = resourceViewButton.isSelected();
        // Indent and unindent also need getTimeLine().b() above 0, which stays 0 without a sheet.
        indentButton.setEnabled(selectedRow > 0 && task != null && !task.isLocked());
        unindentButton.setEnabled(selectedRow > 0 && task != null && !task.isLocked());
        categoryButton.setEnabled(task != null && !task.isLocked());
        forwardButton.setEnabled(task != null);
        if (!resourceView) {
            newTaskButton.setEnabled(currentProjectPanel != null && !currentProjectPanel.isReadOnly());
            newTaskButton.setTextKey("Resources/Project/LocaleInfo", "New_Task");
            openButton.setEnabled(task != null);
            deleteButton.setEnabled(task != null && !task.isLocked());
        } else {
            newTaskButton.setEnabled(currentResourcesPanel != null && !currentResourcesPanel.isForeignReadOnly());
            newTaskButton.setTextKey("Resources/Project/LocaleInfo", "New_Resource");
            openButton.setEnabled(currentResourcesPanel != null && currentResourcesPanel.getSelectedBar() != null && !currentResourcesPanel.isForeignReadOnly());
            deleteButton.setEnabled(currentResourcesPanel != null && currentResourcesPanel.getSelectedBar() != null && !currentResourcesPanel.isForeignReadOnly());
        }

        // True when the apply-all button's visibility is about to flip: currently hidden (false)
        // XOR resource view (true) gives true, and the toolbar is repainted below.
        boolean visibilityChanged = applyAllButton.isVisible() ^ resourceView;
        applyAllButton.setVisible(resourceView);
        selectButton.setVisible(!resourceView);
        moveButton.setVisible(!resourceView);
        resizeButton.setVisible(!resourceView);
        newRelationButton.setVisible(!resourceView);
        // The value of getChart().b() picks the mode button: 3 move, 4 resize, 5 new relation,
        // anything else select. Read-only or missing sheets always show select, and all four mode
        // buttons are then disabled.
        if (!resourceView) {
            if (currentProjectPanel != null && !currentProjectPanel.isReadOnly()) {
                if (currentProjectPanel.getChart().b() == 3) {
                    moveButton.setSelected(true);
                } else if (currentProjectPanel.getChart().b() == 4) {
                    resizeButton.setSelected(true);
                } else if (currentProjectPanel.getChart().b() == 5) {
                    newRelationButton.setSelected(true);
                } else {
                    selectButton.setSelected(true);
                }
            } else {
                selectButton.setSelected(true);
            }
            selectButton.setEnabled(currentProjectPanel != null && !currentProjectPanel.isReadOnly());
            moveButton.setEnabled(currentProjectPanel != null && !currentProjectPanel.isReadOnly());
            resizeButton.setEnabled(currentProjectPanel != null && !currentProjectPanel.isReadOnly());
            newRelationButton.setEnabled(currentProjectPanel != null && !currentProjectPanel.isReadOnly());
        }
        // Repainted only after a change, and only when the button sits in a container.
        if (visibilityChanged && applyAllButton.getParent() != null) {
            this.applyAllButton.getParent().repaint();
        }
    }

    /**
     * Creates searchField and userButton in the given panel; updateUI and setCurrentUser use them,
     * so this must run before either.
     */
    void addSearchControls(JPanel panel) {
        searchField = QuickSearchField.create(this, null);
        panel.add(searchField);
        panel.add(Box.createHorizontalStrut(10));
        userButton = new UserPickerButton(3, this);
        panel.add(userButton);
    }

    private void toggleAdvancedSearch() {
        setAdvancedSearchVisible(this.advancedSearchButton.isSelected());
    }

    /**
     * Expands or collapses the advanced panel and hides the quick field while it is open. hadText
     * is read before clearing, so closing the panel with text typed still refreshes; closing
     * always drops the quick text. Nothing refreshes when there was no text and no advanced search
     * ran.
     */
    void setAdvancedSearchVisible(boolean visible) {
        ((CollapsiblePanel) this.searchLayout).setExpanded(visible, true);
        this.searchField.setVisible(!visible);
        contentPanel.validate();
        boolean hadText = this.searchState.text.length() > 0;
        if (!visible) {
            this.searchField.clear();
            this.searchState.text = "";
        }
        if (this.searchChanged || hadText) {
            // Passing Boolean.TRUE makes refreshScreen skip saving preferences.
            this.refreshScreen(RefreshScreenInterface.RefreshType.NORMAL, (hadText || this.searchChanged) ? Boolean.TRUE : null);
        }
    }

    /**
     * Called from refreshScreen and ignored while the advanced panel is open. When the quick text
     * differs from the stored text, or an advanced search ran since, the text is stored, the flag
     * cleared and the own search marked stale.
     */
    private void applySearchText() {
        boolean advanced = this.advancedSearchButton.isSelected();
        if (advanced) {
            return;
        }
        String text = !advanced ? searchField.getText() : "";
        if (!(text.equals(this.searchState.text)) || this.searchChanged) {
            this.searchState.text = text;
            this.searchChanged = false;
            invalidateSearch(true);
        }
    }

    /**
     * quickSearch false is the advanced Find: it drops the quick text, flags searchChanged,
     * invalidates the own search, resets the panel and refreshes. quickSearch true refreshes after
     * any text change; unchanged empty text returns without a refresh, while unchanged non-empty
     * text still refreshes.
     */
    private void runSearch(boolean quickSearch) {
        String text = quickSearch ? this.searchField.getText() : "";

        if (!quickSearch) {
            this.searchState.text = "";
            this.searchChanged = true;
            invalidateSearch(true);
            this.searchPanel.reset(true);
        } else {
            if (!(text.equals(this.searchState.text)) || this.searchChanged) {
                this.searchState.text = text;
                this.searchChanged = false;
                invalidateSearch(true);
            } else if (text.length() == 0) {
                return;
            }
        }
        this.refreshScreen(RefreshScreenInterface.RefreshType.NORMAL, Boolean.TRUE);
    }

    /**
     * 0 selects the Gantt view and any other value the resource view. Expects a selected tab, and
     * leaves the toolbar state to the caller.
     */
    void selectView(int view) {
        this.ignoreViewToggle = true;
        if (view == 0) {
            this.ganttViewButton.setSelected(true);
        } else {
            this.resourceViewButton.setSelected(true);
        }
        // Cleared before showSheet; the item events from setSelected above are delivered
        // synchronously, so they were already filtered while the flag was up.
        this.ignoreViewToggle = false;
        ((ProjectTab) this.tabbedPane.getSelectedComponent()).showSheet(view);
    }

    /**
     * Ignores deselect events, events while there are no tabs and events raised by selectView;
     * otherwise shows sheet 0 for the Gantt toggle or 1 for the resource toggle, then updates the
     * toolbar.
     */
    private void onViewToggled(ItemEvent itemEvent) {
        if (itemEvent.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        if (this.tabbedPane.getTabCount() == 0 || this.ignoreViewToggle) {
            return;
        }
        if ((JToggleButton) itemEvent.getItem() == this.ganttViewButton) {
            ((ProjectTab) this.tabbedPane.getSelectedComponent()).showSheet(0);
        } else {
            ((ProjectTab) this.tabbedPane.getSelectedComponent()).showSheet(1);
        }
        this.updateToolbarState();

    }

    /**
     * userCode 0 drops every cache group and resets all three cached user codes; any other code
     * drops that user's group and resets only the codes equal to it. With relationsUserCode 12 and
     * tasksUserCode 7, clearing 12 forces the next loadRelations to query while tasks stay cached.
     * Returns removeGroup's result, false for 0.
     */
    boolean clearUserCaches(int userCode) {
        boolean removed = false;
        if (userCode == 0) {
            cacheManager.removeStaleGroups(new UserInfoData[0]);
        } else {
            removed = cacheManager.removeGroup(userCode);
        }
        if (userCode == 0 || userCode == this.relationsUserCode) {
            this.relationsUserCode = 0;
        }

        if (userCode == 0 || userCode == this.resourcesUserCode) {
            this.resourcesUserCode = 0;
        }

        if (userCode == 0 || userCode == this.tasksUserCode) {
            this.tasksUserCode = 0;
            // The folder list is cleared with the tasks so loadTasks queries every folder again.
            this.loadedFolders.clear();
            this.taskList.clear();
        }
        return removed;
    }

    /**
     * Matches by user code in selectedUsers and, when includeModules is set, in every module
     * state's user list.
     */
    boolean isUserSelected(int userCode, boolean includeModules) {
        for (UserInfoData user : selectedUsers) {
            if (user.getUserCode() == userCode) {
                return true;
            }
        }

        if (includeModules) {
            for (SearchState state : (Collection<SearchState>) (Collection) this.moduleSelections.values()) {
                if (state.users == null) {
                    continue;
                }
                for (UserInfoData user : state.users)
                    if (user.getUserCode() == userCode) {
                        return true;
                    }
            }
        }
        return false;
    }

    /**
     * Handles message types 100, 33 and 15; any other type is ignored. 100 clears the user's
     * caches and broadcasts a cache refresh only when the cached access differs from the fresh
     * one. 33 clears and broadcasts when the user has or had access or folders. 15, the type
     * sendTaskMessage sends, clears what is held for the sender or for users listed in fields[4].
     */
    public void refreshCache(int messageType, int userCode, String[] fields) {
        if (messageType == 100) {
            this.clearUserCaches(userCode);
            // cachedAccess comes from userAccessLevels when it is loaded, currentAccess fresh from
            // the preferences.
            UserAccess cachedAccess = this.getUserAccess(5, userCode);
            UserAccess currentAccess = this.userPreferences.getUserAccess(5, userCode, true);
            if (cachedAccess.accessType != currentAccess.accessType) {
                this.application.broadcastRefresh(5, messageType, userCode, this.contentPanel, RefreshScreenInterface.RefreshType.REFRESHUSERCACHE, null);
            }
        } else if (messageType == 33) {
            int moduleType = 5;
            // Affected when the user has access in the cache or in the preferences, or owns or
            // shares project folders.
            boolean affected = (this.getUserAccess(moduleType, userCode).accessType > 0) || (userPreferences.getUserAccess(moduleType, userCode, true)).accessType > 0 || (hasFolders(ModuleUtils.getRecordTypeFromTableRef(moduleType), userCode) || (userPreferences.hasSharedFolders(ModuleUtils.getRecordTypeFromTableRef(moduleType), false, userCode)));
            if (affected) {
                this.clearUserCaches(userCode);
                this.application.broadcastRefresh(5, messageType, userCode, this.contentPanel, RefreshScreenInterface.RefreshType.REFRESHUSERCACHE, null);
            }
        } else if (messageType == 15) {
            boolean affected = false;
            // The shown user loses every cached list; a user selected here or in another module
            // loses only the cache group. Otherwise fields[4], used only when there are more than
            // five fields, is a comma list checked the same way, so 7,12 tests users 7 and 12.
            if (userCode == currentUser.getUserCode()) {
                clearUserCaches(userCode);
                affected = true;
            } else if (isUserSelected(userCode, true)) {
                this.cacheManager.removeGroup(userCode);
                affected = true;
            } else if (fields.length > 5) {
                String userCodes[] = StringUtils.split(fields[4], ',');
                for (String codeText : userCodes) {
                    int otherUserCode = NumberUtils.parseInt(codeText, 0);
                    if (otherUserCode == currentUser.getUserCode()) {
                        clearUserCaches(otherUserCode);
                        affected = true;
                    } else if (isUserSelected(otherUserCode, true)) {
                        this.cacheManager.removeGroup(otherUserCode);
                        affected = true;
                    }
                }
            }
            // Nothing held for any of these users means nothing to refresh.
            if (!affected) {
                return;
            }
            this.application.broadcastRefresh(5, messageType, userCode, this, RefreshScreenInterface.RefreshType.REFRESHCACHE, null);
        }
    }

    /**
     * ACCOUNTMAINTENANCE clears the logged-in user's caches and sends a type 15 message;
     * REFRESHCACHE refreshes each module listener; UPDATEPREFFOLDERS sends type 33, passes the
     * refresh to contentPanel and stops; UPDATEPREFCUSTOMFIELDS sends type 33 and continues. The
     * remaining path reapplies the quick text and calls reloadIfShowing and onDisplayed on each
     * tab's sheets.
     */
    @Override
    public void refreshScreen(RefreshScreenInterface.RefreshType refreshType, Object object) {
        if (refreshType == RefreshScreenInterface.RefreshType.ACCOUNTMAINTENANCE) {
            this.clearUserCaches(this.globalPool.getUserIDCode());
            this.invalidateSearch(false);
            this.sendTaskMessage(15, 0, this.globalPool.getUserIDCode(), 0, 0, false, "");
        } else if (refreshType == RefreshScreenInterface.RefreshType.REFRESHCACHE) {
            this.invalidateSearch(false);
            this.refreshTabs();
        } else if (refreshType == RefreshScreenInterface.RefreshType.UPDATEPREFFOLDERS) {
            this.sendTaskMessage(33, 0, this.globalPool.getUserIDCode(), 0, 0, false, "");
            this.contentPanel.refreshScreen(refreshType, null);
            return;
        } else if (refreshType == RefreshScreenInterface.RefreshType.UPDATEPREFCUSTOMFIELDS) {
            this.sendTaskMessage(33, 0, this.globalPool.getUserIDCode(), 0, 0, false, "");
        }

        // A Boolean object marks a search-driven refresh, since the search paths pass
        // Boolean.TRUE, and such refreshes skip saving the tab and view choices.
        if (currentProjectPanel != null && !(object instanceof Boolean)) {
            saveUserProperties(UserPreferenceDataInterface.StoreType.LOCALSTORE);
        }

        applySearchText();

        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            ((ProjectTab) tabbedPane.getComponentAt(i)).getProjectSheet().reloadIfShowing();
            ((ProjectTab) tabbedPane.getComponentAt(i)).getResourceSheet().onDisplayed();
        }
    }

    /**
     * Null in resource view, without a sheet or without a selected bar.
     */
    ProjectTask getSelectedTask() {
        ProjectTask task = null;
        if (resourceViewButton.isSelected()) {
            return null;
        }
        if (currentProjectPanel != null && currentProjectPanel.getSelectedBar() != null) {
            task = currentProjectPanel.getSelectedBar().task;
        }
        return task;
    }

    /**
     * Never null: empty in resource view or without a sheet. The sheet's selected nodes are cast
     * to TaskBar; when there are none, the single selected bar is used.
     */
    ProjectTask[] getSelectedTasks() {
        ProjectTask[] tasks = new ProjectTask[0];
        if (resourceViewButton.isSelected()) {
            return tasks;
        }
        if (currentProjectPanel != null) {
            com.dlsc.djt.a.a_2[] nodes = currentProjectPanel.getSelectedNodes();
            if (nodes != null) {
                tasks = new ProjectTask[nodes.length];
                for (int i = 0; i < nodes.length; i++) {
                    tasks[i] = ((TaskBar) nodes[i]).task;
                }
            }
            if (tasks.length == 0 && currentProjectPanel.getSelectedBar() != null) {
                tasks = new ProjectTask[]{currentProjectPanel.getSelectedBar().task};
            }
        }

        return tasks;
    }

    /**
     * Called first by the constructor: creates the collapsible search strip holding a card panel
     * with the advanced-search card and puts it at the top of this panel; the constructor later
     * adds the tab pane in the centre.
     */
    private void buildLayout() {
        searchLayout = new CollapsiblePanel();
        cardPanel = new ThemedPanel(true);
        advancedSearchPanel = new ThemedPanel(true);

        this.setLayout(new BorderLayout());
        searchLayout.setLayout(new BorderLayout());
        cardPanel.setLayout(new CardLayout());
        advancedSearchPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        advancedSearchPanel.setLayout(new BorderLayout());
        cardPanel.add(advancedSearchPanel, "AdvancedSearchCard");
        searchLayout.add(cardPanel, BorderLayout.CENTER);

        this.add(searchLayout, BorderLayout.NORTH);
    }

    /**
     * Creates and stores an empty state on first use, so callers never get null.
     */
    private SearchState getModuleState(ApplicationInterface.ModuleType moduleType) {
        SearchState state = (SearchState) this.moduleSelections.get(moduleType.ordinal());
        if (state == null) {
            state = new SearchState();
            this.moduleSelections.put(moduleType.ordinal(), state);
        }
        return state;
    }

    /**
     * Stores the other module's users and folders, then recomputes the active users from this
     * panel's selection plus every module state, holding the state's lock while doing so.
     */
    public void setModuleSelectedUsers(ApplicationInterface.ModuleType moduleType, UserInfoData[] users, GroupFolderData[] folders) {
        SearchState state = getModuleState(moduleType);
        synchronized (state) {
            state.users = users;
            state.folders = folders;
            if (selectedUsers != null && selectedFolders != null) {
                updateActiveUsers(Arrays.asList(this.selectedUsers), Arrays.asList(selectedFolders), false);
            } else {
                updateActiveUsers(new ArrayList(0), new ArrayList(0), false);
            }
        }
    }

    /**
     * Three paths. A TaskItem[] filter fetches those tasks from the server; a Boolean filter
     * queries all tasks of the module's selection when it includes a project folder; anything else
     * collects the selection's tasks from the cache and registers refresh as the listener
     * refreshTabs notifies. An unknown module gives an empty list.
     */
    public List getModuleDataVector(ApplicationInterface.ModuleType moduleType, Object filter, RefreshScreenInterface refresh) {
        ArrayList list = new ArrayList();
        if (moduleType == ApplicationInterface.ModuleType.TASK) {
            if (filter instanceof TaskItem[]) {
                TaskItem[] items = (TaskItem[]) filter;
                // Joins the non-null ids other than 0 with commas: ids 4, 0 and 9 give 4,9.
                StringBuilder stringBuilder = new StringBuilder();
                for (TaskItem item : items) {
                    if (item != null && item.getId() != 0) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(',');
                        }
                        stringBuilder.append(item.getId());
                    }
                }
                TaskQuery query;
                // One item uses its own owner and folder; several use currentUser and the current
                // sheet's folder, or the default folder when no sheet exists.
                if (items.length == 1) {
                    UserInfoData owner = getUserById(items[0].getUserCode());
                    GroupFolderData folder = findFolder(items[0].getUserCode(), items[0].getFolderId());
                    query = new TaskQuery(3, 1, stringBuilder.toString(), new UserInfoData[]{owner}, new GroupFolderData[]{folder}, application);
                } else {
                    GroupFolderData[] folders = new GroupFolderData[]{currentProjectPanel != null ? currentProjectPanel.getFolderData() : findFolder(currentUser.getUserCode(), 0)};
                    query = new TaskQuery(3, 1, stringBuilder.toString(), new UserInfoData[]{currentUser}, folders, application);
                }

                ResultSetInterface resultSet = query.execute();

                if (resultSet != null) {
                    TaskRecord record = new TaskRecord(application);
                    while (resultSet.moveNext()) {
                        try {
                            // The record is reused for every row; rows read() rejects are skipped,
                            // and a row that throws is logged without stopping the loop.
                            if (record.read(resultSet)) list.add(new ProjectTask(record));
                        } catch (Throwable throwable) {
                            UVCLogger.log(throwable, "getModuleDataVector: " + throwable, false);
                        }
                    }
                    resultSet.close();
                }
                return list;
            }
            if (filter instanceof Boolean) {
                SearchState state = (SearchState) moduleSelections.get(moduleType.ordinal());
                if (state == null) {
                    return list;
                }
                synchronized (state) {
                    // The query runs only when at least one selected folder is a project folder.
                    if (state.folders != null) {
                        boolean hasProject = false;
                        GroupFolderData[] folders = state.folders;
                        for (GroupFolderData folder : folders) {
                            if (folder.getRecordType() == GroupFolderData.RecordType.PROJECT) {
                                hasProject = true;
                                break;
                            }
                        }

                        if (hasProject) {
                            TaskRecord record = new TaskRecord(application);
                            ResultSetInterface resultSet = new TaskQuery(3, 2, "", state.users, state.folders, application).execute();
                            if (resultSet != null) {
                                while (resultSet.moveNext()) {
                                    try {
                                        if (record.read(resultSet)) list.add(new ProjectTask(record));
                                    } catch (Throwable throwable) {
                                        UVCLogger.log(throwable, "getModuleDataVector: " + throwable, false);
                                    }
                                }
                                resultSet.close();
                            }
                        }
                    }
                }
                return list;
            }
        }

        SearchState state = (SearchState) moduleSelections.get(moduleType.ordinal());
        if (state == null) {
            return list;
        }

        synchronized (state) {
            // Needs at least one user and one folder; otherwise the listener is removed so
            // refreshTabs skips this module.
            if (state.users != null && state.folders != null && state.users.length > 0 && state.folders.length > 0) {
                cacheManager.collectTasks(state.users, state.folders, list);
                state.listener = refresh;
            } else {
                state.listener = null;
            }
        }
        return list;
    }

    /**
     * Only String criteria are stored, though the state is created either way. Resetting the
     * timestamp, as invalidateSearch does, is what checkExpired in isDataFound tests before
     * rebuilding the id sets.
     */
    public void setModuleSearchCriteria(ApplicationInterface.ModuleType module, Object object) {
        SearchState state = getModuleState(module);
        if (!(object instanceof String)) {
            return;
        }
        String searchText = object.toString();
        synchronized (state) {
            state.text = searchText;
            state.setLastUpdate(0);
        }
    }

    /**
     * Tells every module listener registered by getModuleDataVector to refresh, under each state's
     * lock.
     */
    final void refreshTabs() {
        for (SearchState state : (Collection<SearchState>) (Collection) this.moduleSelections.values()) {
            synchronized (state) {
                if (state.listener != null) {
                    state.listener.refreshScreen(RefreshScreenInterface.RefreshType.NORMAL, null);
                }
            }
        }
    }

    /**
     * Resets the own search timestamp and, when ownOnly is false, every module state's too.
     */
    void invalidateSearch(boolean ownOnly) {
        this.searchState.setLastUpdate(0);
        if (ownOnly) {
            return;
        }

        for (SearchState state : (Collection<SearchState>) (Collection) this.moduleSelections.values()) {
            state.setLastUpdate(0);
        }
    }

    /**
     * Decides whether a task passes the given module's filter. Objects other than ProjectTask
     * fail, as does a module without a state; with no active filter every task passes.
     */
    public boolean isDataFound(ApplicationInterface.ModuleType module, Object data) {
        if (data instanceof ProjectTask) {
            ProjectTask task = (ProjectTask) data;
            SearchState state = this.searchState;
            if (module != ApplicationInterface.ModuleType.PROJECT) {
                state = (SearchState) moduleSelections.get(module.ordinal());
                if (state == null) {
                    return false;
                }
            }

            boolean advanced = true;
            boolean byCriteria = false;
            boolean withSearch = false;

            // advanced is the Advanced Search toggle, byCriteria is the same value, and withSearch
            // means non-empty quick-search text. For other modules' states, advanced stays true
            // and byCriteria false, so only their text filters.
            if (state == searchState) {
                advanced = advancedSearchButton.isSelected();
                byCriteria = advanced;
                if (!advanced) {
                    withSearch = state.text.length() > 0;
                }
            }

            synchronized (state) {
                // Entered only with a filter: the own view with the advanced panel open, or
                // non-empty text. Example: own view, panel closed, text abc gives withSearch true
                // and the text branch below; with empty text both flags are false and the task
                // passes at the end.
                if ((advanced | withSearch) && (byCriteria | state.text.length() > 0)) {

                    // An open advanced panel with no conditions lets every task through.
                    if (byCriteria && searchPanel.getCriteria().conditions.isEmpty()) {
                        return true;
                    }

                    // The stamp is taken from before the rebuild, so the id sets are rebuilt once
                    // per expiry rather than per task.
                    long nowMs = System.currentTimeMillis();
                    if (state.checkExpired()) {
                        boolean hasFilter = advanced || withSearch;
                        if (byCriteria | hasFilter) {
                            refreshSearchState(state, hasFilter, byCriteria);
                        }
                        state.setLastUpdate(nowMs);
                    }
                    // Match-any returns true at the first passing condition and match-all false at
                    // the first failing one; otherwise the last condition's result is returned.
                    // Match-all with one passing then one failing condition returns false at the
                    // second.
                    boolean matched = false;
                    if (byCriteria) {
                        for (Object item : searchPanel.getCriteria().conditions) {
                            SearchCondition condition = (SearchCondition) item;
                            // Condition type 1 uses the id sets built by collectSearchResults. An
                            // excluded id fails; for a positive condition the id must be in matches.
                            if (condition.fieldType == 1) {
                                matched = !searchState.exclusions.contains(task.getId());
                                if (matched && condition.matchType != 1 && condition.matchType != 3) {
                                    matched = searchState.matches.contains(task.getId());
                                }
                            } else {
                                matched = matchesCriteria(condition, task);
                            }
                            if (matched && searchPanel.getCriteria().isMatchAny()) {
                                return true;
                            }
                            if (!matched && !searchPanel.getCriteria().isMatchAny()) {
                                return false;
                            }
                        }
                    } else {
                        // Quick search passes a task when the text is a case-insensitive substring
                        // of title, description or notes, or when the server search returned its
                        // id.
                        String searchTextLC = state.text.toLowerCase();
                        if (matchesText(task, searchTextLC)) {
                            return true;
                        }
                        if (state.matches.contains(task.getId())) {
                            return true;
                        }
                        return false;
                    }
                    return matched;
                }

                // No filter is active, so the task passes.
                return true;
            }
        }
        return false;
    }


    /**
     * Field types: 0 title, 2 start date, 3 end date, 4 priority, 5 status, 6 percent complete cut
     * to an int, 7 due date; 1 always fails here because isDataFound handles it with id sets; any
     * other type matches only custom fields, checked against the notes.
     */
    private boolean matchesCriteria(SearchCondition criteria, TaskItem task) {
        boolean match = false;
        switch (criteria.fieldType) {

            case 0:
                match = criteria.matches(task.getTitle());
                break;
            case 1:
                break;
            case 2:
                if (task.getStartDate() != null) {
                    // The constructor's date is replaced by setTime; a task without this date
                    // never matches.
                    GregorianCalendar startCalendar = new GregorianCalendar(1970, 1, 1);
                    startCalendar.setTime(task.getStartDate());
                    match = criteria.matchesDate(startCalendar);
                }
                break;
            case 3:
                if (task.getEndDate() != null) {
                    GregorianCalendar endCalendar = new GregorianCalendar(1970, 1, 1);
                    endCalendar.setTime(task.getEndDate());
                    match = criteria.matchesDate(endCalendar);
                }
                break;
            case 4:
                match = criteria.matches(task.priority);
                break;
            case 5:
                match = criteria.matches(task.status);
                break;
            case 6:
                match = criteria.matches((int) task.getPercentComplete());
                break;
            case 7:
                if (task.getDueDate() != null) {
                    GregorianCalendar taskDate = new GregorianCalendar(1970, 1, 1);
                    taskDate.setTime(task.getDueDate());
                    match = criteria.matchesDate(taskDate);
                }
                break;
            default:
                if (CustomFieldModel.isCustomField(criteria)) {
                    match = criteriaMatcher.matches(criteria, task.getNotes());
                }
        }
        return match;
    }

    /**
     * Null fields count as empty, and lowerText must already be lower case: title Plan Q3 with
     * plan matches.
     */
    private boolean matchesText(TaskItem task, String lowerText) {
        String title = "";
        String desc = "";
        String notes = "";
        if (task.getTitle() != null) {
            title = task.getTitle().toLowerCase();
        }
        if (task.getDescription() != null) {
            desc = task.getDescription().toLowerCase();
        }
        if (task.getNotes() != null) {
            notes = task.getNotes().toLowerCase();
        }
        return title.contains(lowerText) || desc.contains(lowerText) || notes.contains(lowerText);
    }

    /**
     * Clears both id sets and refills them. The own state searches currentUser in the current
     * sheet's folder, or the default folder; module states search their own selection. Quick text
     * is wrapped in wildcards, so abc searches %abc%. Criteria are read only when hasFilter and
     * byCriteria both hold.
     */
    private void refreshSearchState(SearchState state, boolean hasFilter, boolean byCriteria) {
        state.matches.clear();
        state.exclusions.clear();
        UserInfoData selected[];
        GroupFolderData selectedFolders[];
        if (state != searchState) {
            selected = state.users;
            selectedFolders = state.folders;
        } else {
            selected = new UserInfoData[1];
            selected[0] = currentUser;
            selectedFolders = new GroupFolderData[1];
            selectedFolders[0] = currentProjectPanel != null ? currentProjectPanel.getFolderData() : findFolder(currentUser.getUserCode(), 0);
        }
        SearchCriteria criteria = null;
        if (hasFilter && byCriteria) {
            criteria = searchPanel.getCriteria();
        }
        if (!byCriteria) {
            String lookup = "%" + state.text + "%";
            state.matches.addAll(searchTaskIds(selected, selectedFolders, lookup));
            return;
        }
        collectSearchResults(state.matches, state.exclusions, criteria, selected, selectedFolders);
    }

    /**
     * Only field-type 1 conditions are used. Match types 2 and 3 search the exact value, 4 value%,
     * 5 %value, others %value%; value x with type 4 gives x%. Types 1 and 3 feed excluded, the
     * rest matched. Match-all intersects later positive results and unions exclusions; match-any
     * unions matches, intersects exclusions, then removes matched ids from excluded.
     */
    private void collectSearchResults(HashSet matched, HashSet excluded, SearchCriteria criteria, UserInfoData[] selected, GroupFolderData[] selectedFolders) {
        String pattern = null;
        boolean hasMatches = false;
        boolean hasExclusions = false;
        Iterator iterator = criteria.conditions.iterator();
        while (iterator.hasNext()) {
            SearchCondition condition = (SearchCondition) iterator.next();
            if (condition.fieldType == 1) {
                pattern = "%" + condition.getValue() + "%";
                if (condition.matchType != 2 && condition.matchType != 3) {
                    if (condition.matchType == 4) {
                        pattern = condition.getValue() + "%";
                    } else if (condition.matchType == 5) {
                        pattern = "%" + condition.getValue();
                    }
                } else {
                    pattern = condition.getValue();
                }
                ArrayList list = searchTaskIds(selected, selectedFolders, pattern);
                if (condition.matchType == 1 || condition.matchType == 3) {
                    if (hasExclusions && criteria.isMatchAny()) {
                        excluded.retainAll(list);
                    } else {
                        excluded.addAll(list);
                        hasExclusions = true;
                    }
                } else if (hasMatches && !criteria.isMatchAny()) {
                    matched.retainAll(list);
                } else {
                    matched.addAll(list);
                    hasMatches = true;
                }
            }
        }
        if (criteria.isMatchAny()) {
            excluded.removeAll(matched);
        }
    }

    /**
     * Returns the ids from the first result column; an empty list, without any query, when no user
     * is given. Rows that throw are logged and skipped.
     */
    private ArrayList searchTaskIds(UserInfoData[] selected, GroupFolderData[] selectedFolders, String lookup) {
        ArrayList list = new ArrayList();
        if (selected == null || selected.length == 0) {
            return list;
        }
        ResultSetInterface resultSet = new TaskQuery(2, true, lookup, selected, selectedFolders, true, application).execute();
        if (resultSet != null) {
            while (resultSet.moveNext()) {
                try {
                    list.add(Integer.valueOf(resultSet.getLong(0)));
                } catch (Throwable throwable) {
                    UVCLogger.log(throwable, "SearchUserTask_: " + throwable, false);
                }
            }
            resultSet.close();
        }
        return list;
    }

    /**
     * Folder code 0 searches defaultFolders by user only; any other code needs both codes to match
     * in userFolders. Returns null when nothing matches; both arrays must have been loaded.
     */
    GroupFolderData findFolder(int userCode, int folderCode) {
        GroupFolderData[] collection;
        if (folderCode == 0) {
            collection = defaultFolders;
            for (GroupFolderData candidate : collection) {
                if (candidate.getUserCode() == userCode) {
                    return candidate;
                }
            }
            return null;
        }
        collection = userFolders;
        for (GroupFolderData candidate : collection) {
            if (candidate.getFolderCode() != folderCode || candidate.getUserCode() != userCode) continue;
            return candidate;
        }
        return null;
    }

    /**
     * Asks the cache for one folder's tasks, with the owner looked up by the folder's user code.
     */
    ArrayList loadTasksForFolder(GroupFolderData folder) {
        ArrayList tasks = new ArrayList();
        cacheManager.collectTasks(new UserInfoData[]{this.getUserById(folder.getUserCode())}, new GroupFolderData[]{folder}, tasks);
        return tasks;
    }

    /**
     * Uses the cached relations unless they belong to another user; then loadRelations refills the
     * cache from this user's folders. bySuccessor keeps relations whose taskId equals taskId,
     * otherwise those whose predecessorId does: relation predecessor 5, task 8 is found for taskId
     * 8 with bySuccessor true.
     */
    TaskRelation[] getRelations(int taskId, int folderCode, int userCode, boolean bySuccessor) {
        ArrayList relations = relationList;
        if (userCode != relationsUserCode) {
            GroupFolderData folder = findFolder(userCode, folderCode);
            if (folder != null) {
                relations = new ArrayList();
                loadRelations(relations, folder);
            }
        }
        ArrayList result = new ArrayList();
        Iterator iterator = relations.iterator();

        while (iterator.hasNext()) {
            TaskRelation relation = (TaskRelation) iterator.next();
            if ((bySuccessor && relation.taskId == taskId) || (!bySuccessor && relation.predecessorId == taskId)) {
                result.add(relation);
            }
        }
        return (TaskRelation[]) result.toArray(new TaskRelation[result.size()]);
    }

    /**
     * Without apply-all, only the folder's own tasks. With it, every tab of the same user adds its
     * folder: groups the cache holds come from the cache, the rest from one loadTasks call.
     */
    ArrayList getTasksForSelection(GroupFolderData folder) {
        if (!this.applyAllButton.isSelected()) {
            return loadTasksForFolder(folder);
        }

        ArrayList tasks = new ArrayList();
        ArrayList uncachedFolders = new ArrayList();

        for (int i = 0; i < this.tabbedPane.getTabCount(); i++) {
            ProjectTimeLinePanel sheet = ((ProjectTab) this.tabbedPane.getComponentAt(i)).getProjectSheet();
            if (sheet.getUserCode() == folder.getUserCode()) {
                if (this.cacheManager.findGroup(sheet.getUserCode(), sheet.getFolderCode()) != null) tasks.addAll(loadTasksForFolder(sheet.getFolderData()));
                else uncachedFolders.add(sheet.getFolderData());
            }
        }

        if (uncachedFolders.size() > 0) {
            loadTasks(tasks, folder.getUserCode(), uncachedFolders);
        }
        return tasks;
    }

    /**
     * Same caching rule as getRelations, for the resources loadResources reads.
     */
    ArrayList getGroupResources(int folderCode, int userCode) {
        ArrayList resources = groupResources;
        if (userCode != resourcesUserCode) {
            GroupFolderData folder = findFolder(userCode, folderCode);
            if (folder != null) {
                ArrayList assignments = new ArrayList();
                resources = new ArrayList();
                loadResources(resources, assignments, folder);
            }
        }
        return resources;
    }

    /**
     * Loads the user's assignments when another user's are cached, then keeps those whose
     * projectCode equals taskId.
     */
    ResourceAssignment[] getAssignments(int taskId, int folderCode, int userCode) {
        ArrayList assignments = assignmentList;
        if (userCode != resourcesUserCode) {
            GroupFolderData folder = findFolder(userCode, folderCode);
            if (folder != null) {
                ArrayList resources = new ArrayList();
                assignments = new ArrayList();
                loadResources(resources, assignments, folder);
            }
        }

        ArrayList result = new ArrayList();
        Iterator iterator = assignments.iterator();

        while (iterator.hasNext()) {
            ResourceAssignment assignment = (ResourceAssignment) iterator.next();
            if (assignment.projectCode == taskId) {
                result.add(assignment);
            }
        }
        return (ResourceAssignment[]) result.toArray(new ResourceAssignment[result.size()]);
    }

    /**
     * Under cacheLock, refills groupResources and assignmentList only when another user's data is
     * cached, then copies both into the caller's lists. Resources are read on this thread while
     * the assignment query runs in the background; the gate makes this thread wait for it before
     * copying.
     */
    void loadResources(ArrayList resources, ArrayList assignments, GroupFolderData folder) {
        synchronized (this.cacheLock) {
            loadGate.setReady(true);
            if (this.resourcesUserCode != folder.getUserCode()) {
                // Stored before the queries, so a later call for the same user reuses what they
                // produced.
                this.resourcesUserCode = folder.getUserCode();
                ArrayList folderList = new ArrayList();
                // Folder set: the user's default folder when its low access bits are above 0, plus
                // each non-default folder of that user.
                GroupFolderData defaultFolder = this.findFolder(folder.getUserCode(), 0);
                if (defaultFolder != null && (defaultFolder.getUserAccess() & 0xf) > 0) {
                    folderList.add(defaultFolder);
                }
                for (GroupFolderData userFolder : userFolders) {
                    if (userFolder.getFolderCode() != 0 && userFolder.getUserCode() == folder.getUserCode()) {
                        folderList.add(userFolder);
                    }
                }
                GroupFolderData[] folders = (GroupFolderData[]) folderList.toArray(new GroupFolderData[folderList.size()]);
                loadGate.setReady(false);

                // Assignments load in the background while the resources are read here
                application.getThreadPool().invokeInBackground(() -> {
                    // Runs on a pool thread; assignmentList is cleared here rather than by the
                    // caller.
                    assignmentList.clear();
                    ResultSetInterface assignmentSet = new ProjectQuery(0, new UserInfoData[]{this.getUserById(folder.getUserCode())}, folders, application).execute();
                    if (assignmentSet != null) {
                        while (assignmentSet.moveNext()) {
                            try {
                                int assignmentId = assignmentSet.getLong(0);
                                int taskId = assignmentSet.getLong(1);
                                int resourceId = assignmentSet.getLong(2);
                                int userCode = assignmentSet.getLong(3);
                                float units = assignmentSet.getFloat(4);
                                ResourceAssignment assignment = new ResourceAssignment(assignmentId, taskId, resourceId, userCode, units);
                                assignmentList.add(assignment);
                            } catch (Throwable throwable) {
                                UVCLogger.log(throwable, "SelectUserTaskResources: " + throwable, false);
                            }
                        }
                        assignmentSet.close();
                    }
                    loadGate.markReady();
                });

                // Static user list used to name resources linked to a user.
                UserInfoData[] staticUsers = application.getMessengerModule().getUserInfoData(MessengerModuleInterface.UserInfoType.UVCLISTSTATIC);
                groupResources.clear();
                ResultSetInterface resultSet = new ProjectQuery(1, new UserInfoData[]{getUserById(folder.getUserCode())}, folders, application).execute();
                if (resultSet != null) {
                    while (resultSet.moveNext()) {
                        try {
                            int column = 0;
                            int resourceId = resultSet.getLong(column++);
                            int userCode = resultSet.getLong(column++);
                            int folderCode = resultSet.getLong(column++);
                            short resourceType = resultSet.getShort(column++);
                            int linkedUserCode = resultSet.getLong(column++);
                            // Read and dropped; column keeps counting so the later fields stay
                            // aligned.
                            resultSet.getLong(column++);
                            float availability = resultSet.getFloat(column++);
                            resultSet.getShort(column++);
                            String name = resultSet.getStringNoNull(column++);
                            // Type 1 resources take the linked user's display name, or the
                            // localized N/A when that user is not listed.
                            if (resourceType == 1) {
                                name = LocaleUtils.getString("N/A");
                                for (UserInfoData user : staticUsers) {
                                    if (user.getUserCode() == linkedUserCode) {
                                        name = user.toString();
                                        break;
                                    }
                                }
                            }
                            Resource resource = new Resource(name, resourceId, userCode, folderCode, resourceType, linkedUserCode, availability);

                            groupResources.add(resource);
                        } catch (Throwable throwable) {
                            UVCLogger.log(throwable, "SelectUserTaskGroupResources: " + throwable, false);
                        }
                    }
                    resultSet.close();
                }
                // Waits on the gate, with 45000 as its limit, for the assignment job before
                // copying.
                loadGate.awaitReady(45000);
            }
            resources.addAll(groupResources);
            assignments.addAll(assignmentList);
        }
    }

    /**
     * Same caching rule as loadResources: reloads relations for all the user's folders only when
     * another user's are cached, then copies them to the caller.
     */
    void loadRelations(ArrayList relations, GroupFolderData folder) {
        synchronized (this.cacheLock) {
            if (this.relationsUserCode != folder.getUserCode()) {
                this.relationList.clear();
                this.relationsUserCode = folder.getUserCode();
                ArrayList folderList = new ArrayList();
                GroupFolderData defaultFolder = this.findFolder(folder.getUserCode(), 0);
                if (defaultFolder != null && (defaultFolder.getUserAccess() & 0xf) > 0) {
                    folderList.add(defaultFolder);
                }
                for (GroupFolderData userFolder : userFolders) {
                    if (userFolder.getFolderCode() != 0 && userFolder.getUserCode() == folder.getUserCode()) {
                        folderList.add(userFolder);
                    }
                }
                ResultSetInterface resultSet = new ProjectQuery(2,
                        new UserInfoData[]{this.getUserById(folder.getUserCode())},
                        (GroupFolderData[]) folderList.toArray(new GroupFolderData[folderList.size()]), application).execute();
                if (resultSet != null) {
                    while (resultSet.moveNext()) {
                        try {
                            int relationId = resultSet.getLong(0);
                            int userCode = resultSet.getLong(1);
                            short linkType = resultSet.getShort(2);
                            int fromTaskId = resultSet.getLong(3);
                            int toTaskId = resultSet.getLong(4);
                            short colorIndex = resultSet.getShort(5);
                            short lineStyle = resultSet.getShort(6);
                            short flags = resultSet.getShort(7);
                            // Rows with relation id 0 are skipped.
                            if (relationId != 0) {
                                TaskRelation relation = new TaskRelation(relationId, userCode, linkType, fromTaskId, toTaskId, colorIndex,
                                        lineStyle, flags);
                                this.relationList.add(relation);
                            }
                        } catch (Throwable throwable) {
                            UVCLogger.log(throwable, "SelectUserTaskRelationships: " + throwable, false);
                        }
                    }
                    resultSet.close();
                }
            }
            relations.addAll(relationList);
        }
    }

    /**
     * For a new user, resets taskList and queries every given folder; for the cached user, queries
     * only folders not yet in loadedFolders. Either way the caller gets the cached tasks of the
     * requested folders: with A and B loaded for user 7, a call with B and C queries C only and
     * returns the tasks of B and C.
     */
    void loadTasks(ArrayList list, int userCode, ArrayList folderList) {
        synchronized (cacheLock) {
            GroupFolderData[] folders;
            if (tasksUserCode != userCode) {
                folders = (GroupFolderData[]) folderList.toArray(new GroupFolderData[folderList.size()]);
                taskList.clear();
                loadedFolders.clear();
                loadedFolders.addAll(folderList);
            } else {
                // Folders not yet loaded are queried and recorded in loadedFolders; the rest are
                // served from taskList.
                ArrayList newFolders = new ArrayList();
                Iterator iterator = folderList.iterator();

                while (iterator.hasNext()) {
                    GroupFolderData folder = (GroupFolderData) iterator.next();
                    if (!loadedFolders.contains(folder)) {
                        newFolders.add(folder);
                        loadedFolders.add(folder);
                    }
                }
                folders = (GroupFolderData[]) newFolders.toArray(new GroupFolderData[newFolders.size()]);
            }
            if (folders.length > 0) {
                // Changed only when something is queried, so a call with no folders leaves the
                // cached owner as it was.
                this.tasksUserCode = userCode;
                ResultSetInterface resultSet = new ProjectQuery(10, new UserInfoData[]{getUserById(userCode)},
                        folders, true, application).execute();
                if (resultSet != null) {
                    while (resultSet.moveNext()) {
                        try {
                            int column = 0;
                            int taskId = resultSet.getLong(column++);
                            int parentId = resultSet.getLong(column++);
                            int ownerCode = resultSet.getLong(column++);
                            short taskType = resultSet.getShort(column++);
                            String title = resultSet.getStringNoNull(column++);
                            Date startDate = resultSet.getDate(column++);
                            Date endDate = resultSet.getDate(column++);
                            short priority = resultSet.getShort(column++);
                            short status = resultSet.getShort(column++);
                            String description = resultSet.getString(column++);
                            String notes = resultSet.getString(column++);
                            String categories = resultSet.getString(column++);
                            float percentComplete = resultSet.getFloat(column++);
                            int duration = resultSet.getLong(column++);
                            Date reminderDate = resultSet.getDate(column++);
                            int creatorCode = resultSet.getLong(column++);
                            short reminderFlag = resultSet.getShort(column++);
                            int folderCode = resultSet.getLong(column++);
                            Date modifiedDate = resultSet.getDate(column++);
                            short colorIndex = resultSet.getShort(column++);
                            String subject = resultSet.getString(column++);
                            short importance = resultSet.getShort(column++);
                            int sortKey = resultSet.getLong(column++);
                            int position = resultSet.getLong(column++);
                            // The modification time arrives in server time and is stored as local
                            // time.
                            Date localModifiedDate = globalPool.convertServerTimeToLocalTime(modifiedDate).getTime();
                            // A sort key of 0 is replaced by one computed from the task id.
                            if (sortKey == 0) {
                                sortKey = ProjectTask.computeSortKey(taskId);
                            }
                            ProjectTask task = new ProjectTask(taskId, ownerCode, parentId, folderCode, 0, taskType, description, title, status, importance, priority, startDate, endDate, creatorCode, notes, categories, percentComplete, reminderDate, localModifiedDate, duration, position, reminderFlag, colorIndex, subject, sortKey);
                            taskList.add(task);
                        } catch (Throwable throwable) {
                            UVCLogger.log(throwable, "SelectUserProjectTasks: " + throwable, false);
                        }
                    }
                    resultSet.close();
                }
            }
            // Filtered by folder code, folder by folder, so results come grouped in the order of
            // folderList.
            Iterator iterator = folderList.iterator();
            while (iterator.hasNext()) {
                GroupFolderData folder = (GroupFolderData) iterator.next();
                Iterator taskIterator = taskList.iterator();
                while (taskIterator.hasNext()) {
                    ProjectTask task = (ProjectTask) taskIterator.next();
                    if (folder.getFolderCode() == task.getFolderId()) {
                        list.add(task);
                    }
                }
            }
        }
    }

    /**
     * Opens the diagram popup over a task or on empty space, and the link popup for a selected
     * link.
     */
    void showTaskContextMenu(MouseEvent mouseEvent) {
        if (currentProjectPanel == null) {
            return;
        }

        ColorCodedBar connector = this.currentProjectPanel.getSelectedLink();
        ProjectTask task = null;
        if (this.currentProjectPanel.getHoveredItem() != null) {
            task = ((TaskBar) this.currentProjectPanel.getHoveredItem().a()).task;
        }
        // A popup trigger over a task, or with no link selected, gets the diagram menu; mode items
        // are enabled only on writable sheets, and the getChart().b() value 0, 3, 4 or 5 picks the
        // checked mode item.
        if (mouseEvent.isPopupTrigger() && (task != null || connector == null)) {
            popupOnResource = false;
            // The delete item's command is set back to the task delete here because
            // showResourceContextMenu repoints it.
            Point point = mouseEvent.getPoint();
            ((JMenuItem) this.diagramPopupMenu.getComponent(6)).setActionCommand("DiagramDeleteTaskAction");
            diagramPopupMenu.getComponent(0).setEnabled(!currentProjectPanel.isReadOnly());
            diagramPopupMenu.getComponent(1).setEnabled(!currentProjectPanel.isReadOnly());
            diagramPopupMenu.getComponent(2).setEnabled(!currentProjectPanel.isReadOnly());
            diagramPopupMenu.getComponent(3).setEnabled(!currentProjectPanel.isReadOnly());
            if (currentProjectPanel.getChart().b() == 0) {
                ((JRadioButtonMenuItem) diagramPopupMenu.getComponent(0)).setSelected(true);
            } else if (currentProjectPanel.getChart().b() == 3) {
                ((JRadioButtonMenuItem) diagramPopupMenu.getComponent(1)).setSelected(true);
            } else if (currentProjectPanel.getChart().b() == 4) {
                ((JRadioButtonMenuItem) diagramPopupMenu.getComponent(2)).setSelected(true);
            } else if (currentProjectPanel.getChart().b() == 5) {
                ((JRadioButtonMenuItem) diagramPopupMenu.getComponent(3)).setSelected(true);
            }

            // Open and Delete need an unlocked task; relations and task resources also need type
            // 5.
            diagramPopupMenu.getComponent(5).setEnabled(task != null && !task.isLocked());
            diagramPopupMenu.getComponent(6).setEnabled(task != null && !task.isLocked());
            diagramPopupMenu.getComponent(7).setEnabled(task != null && task.type == 5 && !task.isLocked());
            diagramPopupMenu.getComponent(8).setEnabled(task != null && task.type == 5 && !task.isLocked());
            SwingHelper.showPopup(diagramPopupMenu, mouseEvent.getComponent(), point);
        } else if ((mouseEvent.isPopupTrigger() || mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) && connector != null) {
            // A plain release opens the link menu only over a
            // link, while a popup trigger skips that check.
            Point point = mouseEvent.getPoint();
            // A plain release that is not on a link does nothing.
            if (!mouseEvent.isPopupTrigger() && this.currentProjectPanel.getChart().linkAt(point.x, point.y) == null) return;
            JMenu colorMenu = (JMenu) this.linkPopupMenu.getComponent(1);
            int colorIdx = connector.relation.colorIndex;
            // An index beyond the menu leaves the current choice unchanged.
            if (colorIdx < colorMenu.getMenuComponentCount()) {
                ((JRadioButtonMenuItem) colorMenu.getMenuComponent(colorIdx)).setSelected(true);
            }

            JMenu typeMenu = (JMenu) this.linkPopupMenu.getComponent(2);
            int typeIdx = connector.relation.linkType;
            if (typeIdx < typeMenu.getMenuComponentCount()) {
                ((JRadioButtonMenuItem) typeMenu.getMenuComponent(typeIdx)).setSelected(true);
            }

            SwingHelper.showPopup(this.linkPopupMenu, mouseEvent.getComponent(), point);
        }
    }

    /**
     * Reuses the diagram popup for the resource sheet: mode items off and Delete repointed to
     * DiagramDeleteResourceAction; the task is the first item of the selected schedule entry, and
     * popupOnResource tells the Diagram* commands to read that entry.
     */
    void showResourceContextMenu(MouseEvent mouseEvent) {
        if (currentResourcesPanel == null) {
            return;
        }
        if (mouseEvent.isPopupTrigger()) {
            popupOnResource = true;
            Point point = mouseEvent.getPoint();
            ProjectTask task = null;
            if (currentResourcesPanel.getSelectedEntry() != null) {
                task = currentResourcesPanel.getSelectedEntry().items[0];
            }

            diagramPopupMenu.getComponent(0).setEnabled(false);
            diagramPopupMenu.getComponent(1).setEnabled(false);
            diagramPopupMenu.getComponent(2).setEnabled(false);
            diagramPopupMenu.getComponent(3).setEnabled(false);
            diagramPopupMenu.getComponent(5).setEnabled(task != null && !task.isLocked());

            JMenuItem deleteItem = (JMenuItem) diagramPopupMenu.getComponent(6);
            deleteItem.setActionCommand("DiagramDeleteResourceAction");
            deleteItem.setEnabled(task != null && !task.isLocked());
            diagramPopupMenu.getComponent(7).setEnabled(task != null && task.type == 5 && !task.isLocked());
            diagramPopupMenu.getComponent(8).setEnabled(task != null && task.type == 5 && !task.isLocked());
            SwingHelper.showPopup(diagramPopupMenu, mouseEvent.getComponent(), point);
        }
    }

    /**
     * Records whether a task was under the pointer for the NewTask commands, then enables the task
     * popup from that task and the current sheets' read-only state.
     */
    void showTaskPopup(MouseEvent mouseEvent, TaskBar node) {
        if (mouseEvent.isPopupTrigger()) {
            Point point = mouseEvent.getPoint();
            ProjectTask task = null;
            if (node != null) {
                task = node.task;
            }
            noTaskSelected = task == null;
            int selectedRow = 0;
            if (currentProjectPanel != null) {
                selectedRow = currentProjectPanel.getTimeLine().b();
            }
            taskPopupMenu.getComponent(0).setEnabled(currentProjectPanel != null && !currentProjectPanel.isReadOnly());
            taskPopupMenu.getComponent(1).setEnabled(currentProjectPanel != null && !currentProjectPanel.isReadOnly());
            taskPopupMenu.getComponent(2).setEnabled(currentResourcesPanel != null && !currentResourcesPanel.isForeignReadOnly());
            taskPopupMenu.getComponent(3).setEnabled(task != null);
            taskPopupMenu.getComponent(4).setEnabled(task != null && !task.isLocked());
            taskPopupMenu.getComponent(6).setEnabled(task != null && !task.isLocked());
            taskPopupMenu.getComponent(7).setEnabled(task != null && !task.isLocked());
            taskPopupMenu.getComponent(9).setEnabled(selectedRow > 0 && task != null && !task.isLocked());
            taskPopupMenu.getComponent(10).setEnabled(selectedRow > 0 && task != null && !task.isLocked());
            taskPopupMenu.getComponent(12).setEnabled(task != null && task.type == 5 && !task.isLocked());
            taskPopupMenu.getComponent(13).setEnabled(task != null && task.type == 5 && !task.isLocked());
            taskPopupMenu.getComponent(14).setEnabled(task != null && !task.isLocked());
            taskPopupMenu.getComponent(16).setEnabled(task != null);
            SwingHelper.showPopup(taskPopupMenu, mouseEvent.getComponent(), point);
        }
    }

    /**
     * Same popup for the resource tree: new items as usual, Open and Delete when a bar is given on
     * a writable sheet, every task-only item disabled.
     */
    void showResourcePopup(MouseEvent mouseEvent, TaskTreeNode bar) {
        if (mouseEvent.isPopupTrigger()) {
            Point point = mouseEvent.getPoint();
            taskPopupMenu.getComponent(0).setEnabled(currentProjectPanel != null && !currentProjectPanel.isReadOnly());
            taskPopupMenu.getComponent(1).setEnabled(currentProjectPanel != null && !currentProjectPanel.isReadOnly());
            taskPopupMenu.getComponent(2).setEnabled(currentResourcesPanel != null && !currentResourcesPanel.isForeignReadOnly());
            taskPopupMenu.getComponent(3).setEnabled(bar != null && currentResourcesPanel != null && !currentResourcesPanel.isForeignReadOnly());
            taskPopupMenu.getComponent(4).setEnabled(bar != null && currentResourcesPanel != null && !currentResourcesPanel.isForeignReadOnly());
            taskPopupMenu.getComponent(6).setEnabled(false);
            taskPopupMenu.getComponent(7).setEnabled(false);
            taskPopupMenu.getComponent(9).setEnabled(false);
            taskPopupMenu.getComponent(10).setEnabled(false);
            taskPopupMenu.getComponent(12).setEnabled(false);
            taskPopupMenu.getComponent(13).setEnabled(false);
            taskPopupMenu.getComponent(14).setEnabled(false);
            taskPopupMenu.getComponent(16).setEnabled(false);
            SwingHelper.showPopup(taskPopupMenu, mouseEvent.getComponent(), point);
        }
    }

    /**
     * Ignored while not showing; when shown, the selected tab redisplays its remembered sheet.
     */
    public void onPanelShown(ComponentEvent componentEvent, boolean shown) {
        if (!this.isShowing()) {
            return;
        }

        if (shown) {
            ProjectTab selectedTab = (ProjectTab) tabbedPane.getSelectedComponent();
            if (selectedTab != null) {
                selectedTab.showSheet(selectedTab.getSelectedSheet());
            }
        }
    }

    public ModuleActionComponentInterface getModuleActionComponentsInterface() {
        return this;
    }

    /**
     * Three panels: print setup for currentUser with the sheet name, then a task list and a task
     * detail panel, both on the selected tasks. Another user's name is passed only when someone
     * else's projects are shown.
     */
    public PluggablePanelInterface[] getPrintingPreferencePanels() {
        String sheetName = "";
        if (currentProjectPanel != null) {
            sheetName = currentProjectPanel.getName();
        }
        ProjectTask[] tasks = getSelectedTasks();
        PluggablePanelInterface[] panels = new PluggablePanelInterface[3];
        PreferenceProperties prefs = localPrefs;
        TaskListPrintPanel listPanel = new TaskListPrintPanel(application, prefs, getUsers(), new UserInfoData[]{currentUser}, this, 0, 1, tasks, true, false);
        TaskDetailPrintPanel detailPanel = new TaskDetailPrintPanel(application, prefs, getUsers(), new UserInfoData[]{currentUser}, this, 0, 1, tasks, true, null, false);
        String otherUserName = null;
        if (globalPool.getUserIDCode() != currentUser.getUserCode()) {
            otherUserName = currentUser.toString();
        }
        panels[0] = new ProjectPrintSetupPanel(application, prefs, currentUser
                .getUserCode(), otherUserName, sheetName, currentUser.getAccessType(), this, 0);

        panels[1] = listPanel;
        panels[2] = detailPanel;
        return panels;
    }

    /**
     * False unless this panel's frame is the active frame and the panel is showing; then true for
     * modes 0 and 3 only.
     */
    public boolean isActiveWindowFor(int mode) {
        if (application.getDesktopExtensions().getActiveFrame() != OptionPane.getFrameForComponent(this) || !isShowing()) return false;

        if (mode == 0) {
            return true;
        }

        if (mode == 3) {
            return true;
        }
        return false;
    }

    WindowTracker getWindowManager() {
        return windowManager;
    }

    /**
     * Returns the tracked window whose detail panel shows a task with the same id; unsaved tasks
     * with id 0 never match. Every tracked window's detail panel is cast to TaskDetailPanel.
     */
    WindowInterface findOpenTaskWindow(ProjectTask task) {
        if (task.getId() == 0) {
            return null;
        }
        List list = windowManager.getWindows();
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            WindowInterface window = (WindowInterface) iterator.next();
            ProjectTask nextTask = ((TaskDetailPanel) (window.getDetailPanel())).getTaskItem();
            if (nextTask != null && nextTask.getId() == task.getId()) {
                return window;
            }
        }
        return null;
    }

    /**
     * Removed from the cache while it still has the old position, then stored with the new one.
     */
    void setTaskPosition(ProjectTask task, int position) {
        cacheManager.removeTask(task);
        task.position = position;
        cacheManager.storeTask(task, false);
    }

    /**
     * Applies a saved task everywhere. New tasks get a sort key if missing and are stored; changed
     * tasks replace their earlier copy, which leaves the cache when the folder changed. Matching
     * sheets and resource sheets are updated, and with notify a type 15 message goes out and
     * module listeners refresh.
     */
    void applyTaskChange(ProjectTask task, boolean added, boolean notify) {
        ProjectTask previous = null;
        if (added) {
            if (task.sortKey == 0) task.sortKey = ProjectTask.computeSortKey(task.taskId);
            cacheManager.storeTask(task, true);
            userPreferences.recordChange(15, task.recipientUserCode, false);
            // Read before invalidateSearch: when the id sets were still current, the new id is
            // added and the stamp renewed, so the task stays in the current search without a new
            // query.
            boolean expired = searchState.checkExpired();
            invalidateSearch(false);
            if (!expired) {
                searchState.matches.add(task.getId());
                searchState.setLastUpdate(System.currentTimeMillis());
            }
        } else {
            previous = this.removeTask(task, true);
            invalidateSearch(false);
            if (previous != null && previous.getFolderId() != task.getFolderId()) cacheManager.removeTask(previous);
            cacheManager.storeTask(task, added);
        }
        // Project sheets of the recipient's same folder get the task; every resource sheet of that
        // user gets addItem 0 for a new task and 1 for a changed one.
        for (int i = 0; i < this.tabbedPane.getTabCount(); i++) {
            ProjectTimeLinePanel sheet = ((ProjectTab) this.tabbedPane.getComponentAt(i)).getProjectSheet();
            if (sheet.getUserCode() == task.recipientUserCode
                    && sheet.getFolderCode() == task.getFolderId()) {
                sheet.onTaskAdded(task, added, previous, true);
                // Added to the shared list only when that folder's tasks are cached.
                if (this.loadedFolders.contains(sheet.getFolderData())) {
                    this.taskList.add(task);
                }
            }
            if (sheet.getUserCode() == task.recipientUserCode) {
                ((ProjectTab) this.tabbedPane.getComponentAt(i))
                        .getResourceSheet().addItem(added ? 0 : 1, task);
            }
        }

        // For a moved task the message carries the old folder as the previous folder; otherwise
        // both folder fields are equal.
        if (notify) {
            int folderCode = task.getFolderId();
            if (previous != null) {
                folderCode = previous.getFolderId();
            }
            sendTaskMessage(15, task.getId(), task.getCreatorUserCode(), task.getFolderId(), folderCode, false, task.subject);
            refreshTabs();
        }
    }

    /**
     * keepData false is a real delete: the change is recorded, the cache entry removed, module
     * listeners refreshed and resource sheets sent addItem 2. Walks the recipient's tabs and stops
     * at the first sheet that returns the removed task, which is returned; null when none did.
     */
    ProjectTask removeTask(ProjectTask task, boolean keepData) {
        if (!keepData) {
            this.userPreferences.recordChange(15, task.recipientUserCode, true);
            this.cacheManager.removeTask(task);
            refreshTabs();
        }
        for (int i = 0; i < this.tabbedPane.getTabCount(); i++) {
            ProjectTimeLinePanel sheet = ((ProjectTab) this.tabbedPane.getComponentAt(i)).getProjectSheet();
            if (sheet.getUserCode() == task.recipientUserCode) {
                ProjectTask removed = sheet.removeTask(task, keepData);
                // The shared task list drops it too when this sheet's folder is loaded.
                if (this.loadedFolders.contains(sheet.getFolderData())) this.taskList.remove(task);
                if (!keepData)
                    ((ProjectTab) this.tabbedPane.getComponentAt(i))
                            .getResourceSheet().addItem(2, task);
                if (removed != null) return (removed);
            }
        }
        return (null);
    }

    /**
     * Records a new resource or removes the old copy of an edited one, re-adds it to the cached
     * list when that user's resources are cached, sends a type 15 message when asked, and passes
     * it on; a resource with folder code 0 goes to each resource sheet of its user, others only to
     * the sheet of their folder.
     */
    void applyResourceChange(Resource resource, boolean added, boolean notify) {
        if (added) this.userPreferences.recordChange(15, resource.userCode, false);
        else this.removeResource(resource, true);
        if (resource.userCode == this.resourcesUserCode)
            this.groupResources.add(resource);
        if (notify)
            this.sendTaskMessage(15, 0, resource.userCode, resource.folderCode, resource.folderCode, false, null);
        for (int i = 0; i < this.tabbedPane.getTabCount(); i++) {
            ResourceTimeLine sheet = ((ProjectTab) this.tabbedPane.getComponentAt(i)).getResourceSheet();
            if (sheet.getUserCode() == resource.userCode) {
                if (resource.folderCode != 0) {
                    if (sheet.getFolderCode() == resource.folderCode)
                        sheet.addEntry(resource, added, notify);
                } else sheet.addEntry(resource, added, notify);
            }
        }
    }

    /**
     * keepData false is a real delete: recorded and announced with the deleted flag set. The
     * resource leaves the cached list and every resource sheet of its user.
     */
    void removeResource(Resource resource, boolean keepData) {
        if (!keepData) {
            this.userPreferences.recordChange(15, resource.userCode, true);
            this.sendTaskMessage(15, 0, resource.userCode, resource.folderCode, resource.folderCode, true, null);
        }
        if (resource.userCode == this.resourcesUserCode)
            this.groupResources.remove(resource);
        for (int i = 0; i < this.tabbedPane.getTabCount(); i++) {
            ResourceTimeLine sheet = ((ProjectTab) this.tabbedPane.getComponentAt(i)).getResourceSheet();
            if (sheet.getUserCode() == resource.userCode)
                sheet.removeEntry(resource, keepData);
        }
    }

    /**
     * Operation 0 adds, 1 replaces by removing then adding, 2 removes; the cached list changes
     * only when it holds this relation's user, while each project sheet of that user is updated
     * either way.
     */
    void applyRelationChange(int operation, TaskRelation relation) {
        if (relation.userCode == this.relationsUserCode) {
            if (operation == 0) this.relationList.add(relation);
            else if (operation == 1) {
                this.relationList.remove(relation);
                this.relationList.add(relation);
            } else if (operation == 2) this.relationList.remove(relation);
        }

        for (int i = 0; i < this.tabbedPane.getTabCount(); i++) {
            ProjectTimeLinePanel sheet = ((ProjectTab) this.tabbedPane.getComponentAt(i)).getProjectSheet();
            if (sheet.getUserCode() == relation.userCode)
                sheet.updateRelation(operation, relation);
        }
    }

    /**
     * Same operations and rules as applyRelationChange, applied to assignmentList and the resource
     * sheets.
     */
    void applyAssignmentChange(int operation, ResourceAssignment assignment) {
        if (assignment.userCode == this.resourcesUserCode) {
            if (operation == 0)
                this.assignmentList.add(assignment);
            else if (operation == 1) {
                this.assignmentList.remove(assignment);
                this.assignmentList.add(assignment);
            } else if (operation == 2)
                this.assignmentList.remove(assignment);
        }
        for (int i = 0; i < this.tabbedPane.getTabCount(); i++) {
            ResourceTimeLine sheet = ((ProjectTab) this.tabbedPane.getComponentAt(i)).getResourceSheet();
            if (sheet.getUserCode() == assignment.userCode)
                sheet.updateAssignment(operation, assignment);
        }
    }

    /**
     * Deletion happens in DeleteItemsEdit after the user answers.
     */
    void confirmDeleteTasks(ProjectTask[] tasks) {
        // The group question is used when any task's attachment has children; null entries, which
        // deleteItems can pass, are skipped.
        String message = LocaleUtils.getString("Resources/Project/LocaleInfo", "Are_you_sure_you_want_to_delete_task_?");
        boolean hasChildren = false;
        for (ProjectTask task : tasks) {
            if (task != null && task.attachment != null) {
                com.dlsc.djt.b.k_2[] children = ((com.dlsc.djt.a.a_2) (task.attachment)).getChildren();
                if (children != null && children.length > 0) {
                    hasChildren = true;
                    break;
                }
            }
        }
        if (hasChildren) {
            message = LocaleUtils.getString("Resources/Project/LocaleInfo", "Are_you_sure_you_want_to_delete_task_group?");
        }
        OptionPane.showQuestion(application.getDesktopExtensions().getActiveFrame(), message, LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Info"), 0, 3, 1, new DeleteItemsEdit(this, tasks), true);
    }

    /**
     * The resource is removed in DeleteItemsEdit after the user answers.
     */
    void confirmDeleteResource(Resource resource) {
        OptionPane.showQuestion(application.getDesktopExtensions().getActiveFrame(), LocaleUtils.getString("Resources/Project/LocaleInfo", "Are_you_sure_you_want_to_delete_resource?"),
                LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Info"), 0, 3, 2, new DeleteItemsEdit(this, resource), true);
    }

    /**
     * A null resource starts a blank one in the current resource sheet's user and folder with
     * availability 100, so a current resource sheet is needed. The dialog always gets that sheet's
     * folder code.
     */
    void openResourceDialog(Resource resource, int userCode, int folderCode) {
        if (resource == null)
            resource = new Resource("", 0, this.currentResourcesPanel.getUserCode(), this.currentResourcesPanel.getFolderCode(), 0, 0, 100.0F);
        final ResourceDialog dialog = new ResourceDialog(OptionPane.getFrameForComponent(this), false, this.globalPool, resource, this.currentResourcesPanel.getFolderCode(), this, this.application);

        dialog.showDialog(this.application.getDesktopExtensions().getGlassPaneParent(this), false);
    }

    /**
     * An existing task that already has a window gets it activated and its panel returned;
     * otherwise a new detail panel is shown and tracked by windowManager. Task null opens an empty
     * item of the given type; actionPerformed passes 5 for tasks and 6 for task groups.
     */
    TaskDetailPanel openTaskWindow(ProjectTask task, int taskType, int userCode, int folderCode, int parentTaskId, ContactInfoData[] contacts) {
        TaskDetailPanel panel;
        if (task != null) {
            WindowInterface window = this.findOpenTaskWindow(task);
            if (window != null) {
                window.activate();
                return (TaskDetailPanel) window.getDetailPanel();
            }
        }
        panel = new TaskDetailPanel(task, this.getUsers(), userCode, folderCode, (short) taskType, this.userFolders, parentTaskId, this.userPreferences, this, this.getSelfUser().getFullName(), contacts, this.application);
        this.application.showWindowDetailPanel(OptionPane.getFrameForComponent(this), panel, this.getWindowManager());
        return (panel);
    }

    /**
     * Shows the print dialog with the panels getPrintingPreferencePanels builds from the current
     * selection.
     */
    void showPrintDialog(ActionEvent actionEvent) {
        this.application.showPrintDialog(OptionPane.getFrameForComponent(this), this.getPrintingPreferencePanels(), false, null);
    }

    /**
     * Shows only the project folders panel; confirming applies the preferences.
     */
    private void showPreferences(boolean setup, boolean share) {

        ProjectFoldersPanel panel = new ProjectFoldersPanel(this, application);
        final PluggablePanelInterface[] panels = new PluggablePanelInterface[1];
        panels[0] = panel;

        application.showPreferenceDialog(OptionPane.getFrameForComponent(this), panels, () -> application.applyPreferences());
    }

    /**
     * Locked source tasks keep their link. The new type is saved through background operation 1,
     * and any type other than 0 re-dates the source task.
     */
    private void setLinkStyle(int linkType) {
        ColorCodedBar link = this.currentProjectPanel.getSelectedLink();
        if (((TaskBar) link.getSource().a()).task.isLocked()) {
            return;
        }
        link.relation.linkType = linkType;
        runRelationOp(1, link.relation, this.currentProjectPanel.getFolderCode());
        if (linkType != 0) {
            this.currentProjectPanel.adjustDates(((TaskBar) link.getSource().a()).task, false);
        }
    }

    /**
     * Locked source tasks are left alone. The on-screen color changes only for indices within
     * linkColors, while the index itself is always saved through background operation 1.
     */
    private void setLinkColor(int colorIndex) {
        ColorCodedBar link = this.currentProjectPanel.getSelectedLink();
        if (((TaskBar) link.getSource().a()).task.isLocked()) {
            return;
        }
        if (colorIndex < linkColors.length) {
            link.setColor(linkColors[colorIndex]);
        }
        this.currentProjectPanel.getChart().repaint();
        link.relation.colorIndex = colorIndex;
        runRelationOp(1, link.relation, this.currentProjectPanel.getFolderCode());
    }

    /**
     * Requires the subscription, passing its own message and frame to the check, and loaded
     * folders. newFolder false edits the current sheet, which must be a non-default folder owned
     * by the logged-in user. The dialog gets only that user's own folders.
     */
    private void openNewFolderDialog(boolean newFolder) {
        if (!userPreferences.isSubscribedUser("GOLD1", true, LocaleUtils.getString("Resources/LocaleInfo", "This_feature_is_only_available_in_the_UVC_Gold_Edition."), OptionPane.getFrameForComponent(this)))
            return;
        if (this.userFolders == null) return;
        if (!newFolder && (this.currentProjectPanel == null || this.currentProjectPanel.getFolderCode() == 0 || this.currentProjectPanel.getUserCode() != this.globalPool.getUserIDCode()))
            return;
        ArrayList ownFolders = new ArrayList();
        GroupFolderData[] folders = this.userFolders;
        for (GroupFolderData folder : folders) {
            if (folder.getUserCode() == this.globalPool.getUserIDCode())
                ownFolders.add(folder);
        }
        FolderDialog dialog = new FolderDialog(OptionPane.getFrameForComponent(this), false, newFolder ? null : this.currentProjectPanel.getFolderData(), false, this.globalPool.getUserIDCode(), GroupFolderData.RecordType.PROJECT, null, ownFolders, true, 0, this, this.application);

        dialog.showDialog(this.application.getDesktopExtensions().getGlassPaneParent(this), false);
    }

    private void openRelations(ProjectTask task) {
        RelationshipsPanel panel = new RelationshipsPanel(OptionPane.getFrameForComponent(this), this, globalPool, application);
        final WizardDialog dialog = new StructureItemDialog(this, OptionPane.getFrameForComponent(this), false, panel,
                LocaleUtils.getString("Resources/Project/LocaleInfo", "Relations/Predecessors"),
                LocaleUtils.getString("Resources/Project/LocaleInfo", "You_can_view_and_edit_task_relationships"),
                DialogButtons.CLOSE, panel, task);

        // prepare runs before showing, here and in openResources.
        dialog.prepare();

        dialog.showDialog(this.application.getDesktopExtensions().getGlassPaneParent(this), false);
    }

    private void openResources(ProjectTask task) {
        ResourcePanel panel = new ResourcePanel(OptionPane.getFrameForComponent(this), this, globalPool, application);
        final WizardDialog dialog = new VersionItemDialog(this, OptionPane.getFrameForComponent(this), false, panel, LocaleUtils.getString("Resources/Project/LocaleInfo", "Resources"),
                LocaleUtils.getString("Resources/Project/LocaleInfo", "You_can_view_and_edit_task_resources"), DialogButtons.CLOSE, panel, task);

        dialog.prepare();

        dialog.showDialog(this.application.getDesktopExtensions().getGlassPaneParent(this), false);
    }

    /**
     * For each task removes the first assignment using the resource, updating cache and sheets
     * when the server delete succeeds. When anything changed, undo history is marked not undoable
     * and the resource sheet redrawn, which needs a current resource sheet.
     */
    private void removeResourceFromTasks(ProjectTask[] tasks, Resource resource) {
        boolean changed = false;

        for (ProjectTask task : tasks) {
            ResourceAssignment[] assignments = getAssignments(task.getId(), task.getFolderId(), task.getUserCode());
            for (ResourceAssignment assignment : assignments) {
                if (assignment.resourceCode == resource.code) {
                    if (ProjectQuery.deleteAssignment(this.globalPool, assignment)) {
                        applyAssignmentChange(2, assignment);
                        changed = true;
                    }
                    break;
                }
            }
        }

        if (changed) {
            this.application.getUndoManager().setLastOperationNotUndoableEdit();
            this.currentResourcesPanel.onDisplayed();
        }
    }

    /**
     * Dispatches every command built in this class. NewAction becomes NewTaskAction or
     * NewResourceAction by view; MoveAction<folder> parses the folder, so MoveAction3 moves the
     * selected tasks into folder 3; DuplicateAction<user>_<folder> goes to duplicateTasks. Folder
     * code and bar come from the current sheet, 0 and null without one.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        String command = actionEvent.getActionCommand();
        if (command == "NewAction")
            command = this.ganttViewButton.isSelected() ? "NewTaskAction" : "NewResourceAction";

        int folderCode = 0;
        TaskBar node = null;
        if (this.currentProjectPanel != null) {
            folderCode = this.currentProjectPanel.getFolderCode();
            node = this.currentProjectPanel.getSelectedBar();
        }
        if (command == "FindToggleButtonAction") {
            this.advancedSearchButton.doClick();
        } else if (command == "FindAction")
            this.runSearch(false);
        else if (command == "QuickFindAction")
            this.runSearch(true);
        else if (command == "ShowAction")
            this.ganttViewButton.doClick();
        else if (command == "ShowAction2")
            this.resourceViewButton.doClick();
        else if (command == "SetupSheetsAction")
            this.showPreferences(true, true);
        else if (command == "ShareAction")
            this.showPreferences(false, true);
        else if (command == "NewFolderAction")
            this.openNewFolderDialog(true);
        else if (command == "NewTaskAction") {
            // The selected bar becomes the parent only when the last menu or popup preparation saw
            // a task; otherwise 0, a top-level task.
            int parentTaskId = 0;
            if (!this.noTaskSelected && node != null)
                parentTaskId = node.task.getId();
            this.openTaskWindow(null, 5, this.currentUser.getUserCode(), folderCode, parentTaskId, null);
        } else if (command == "NewTaskGroupAction") {
            int parentTaskId = 0;
            if (!this.noTaskSelected && node != null)
                parentTaskId = node.task.getId();
            this.openTaskWindow(null, 6, this.currentUser.getUserCode(), folderCode, parentTaskId, null);
        } else if (command == "NewResourceAction")
            this.openResourceDialog(null, this.currentUser.getUserCode(), folderCode);
        else if (command == "ApplyAllProjectsAction") {
            if (this.currentResourcesPanel != null) {
                this.currentResourcesPanel.onDisplayed();
            }

        } else if (command == "OpenAction") {
            // Gantt view opens the selected task; resource view opens the selected resource bar.
            if (this.ganttViewButton.isSelected()) {
                if (node == null) {
                    return;
                }
                this.openTaskWindow(node.task, 5, this.currentUser.getUserCode(), folderCode, 0, null);
            } else {
                if (this.currentResourcesPanel.getSelectedBar() == null) {
                    return;
                }
                this.openResourceDialog(this.currentResourcesPanel.getSelectedBar().resource, this.currentUser.getUserCode(), folderCode);
            }
        } else if (command == "DeleteTaskAction") {
            if (this.ganttViewButton.isSelected())
                this.currentProjectPanel.deleteSelectedTasks();
            else {
                if (this.currentResourcesPanel.getSelectedBar() == null) {
                    return;
                }
                this.confirmDeleteResource(this.currentResourcesPanel.getSelectedBar().resource);
            }
        } else if (command == "PrintAction")
            this.showPrintDialog(actionEvent);
        else if (command == "IndentAction" || command == "UnindentAction") {
            // Calls q() and then b() on the timeline, with true for indent and false for unindent.
            if (this.currentProjectPanel != null) {
                this.currentProjectPanel.getTimeLine().q();
                this.currentProjectPanel.getTimeLine().b(command == "IndentAction");
            }
        } else if (command.startsWith("LinksAction")) {
            // Three forms: LinksAction opens the relations dialog for the selected task;
            // LinksAction>2 sets the selected link's type to 2; any other suffix, such as
            // LinksAction3, stores 3 in linkTypeIndex and passes 5 to the chart as
            // DiagramNewRelationAction does.
            if (command == "LinksAction") {
                if (node == null)
                    return;
                this.openRelations(node.task);
            } else if (command.charAt("LinksAction".length()) == '>') {
                this.setLinkStyle(NumberUtils.parseInt(command.substring("LinksAction".length() + 1), 0));
            } else {
                this.linkTypeIndex = NumberUtils.parseInt(command.substring("LinksAction".length()), 0);
                if (this.currentProjectPanel != null) {
                    this.currentProjectPanel.getChart().a(5);
                }
                this.newRelationButton.setSelected(true);
            }
        } else if (command == "ResourcesAction") {
            if (node == null) {
                return;
            }
            this.openResources(node.task);

        } else if (command == "DiagramRelationsAction") {
            // After a resource popup, the first task of the resource sheet's selected entry is
            // used instead of the hovered project bar.
            if (this.popupOnResource) {
                if (this.currentResourcesPanel.getSelectedEntry() != null) {
                    this.openRelations(this.currentResourcesPanel.getSelectedEntry().items[0]);
                }
            } else if (this.currentProjectPanel.getHoveredItem() != null) {
                this.openRelations(((TaskBar) this.currentProjectPanel.getHoveredItem().a()).task);
            }
        } else if (command == "DiagramResourcesAction") {
            if (this.popupOnResource) {
                if (this.currentResourcesPanel.getSelectedEntry() != null) {
                    this.openResources(this.currentResourcesPanel.getSelectedEntry().items[0]);
                }
            } else if (this.currentProjectPanel.getHoveredItem() != null) {
                this.openResources(((TaskBar) this.currentProjectPanel.getHoveredItem().a()).task);
            }
        } else if (command == "CategoryAction") {
            this.openCategories(actionEvent);
        } else if (command.startsWith("CategoryTypeAction"))
            this.applyCategoryType(this.getSelectedTasks(), command.substring("CategoryTypeAction".length()), true);
        else if (command == "ForwardAction")
            this.forwardTasks(actionEvent);
        else if (command == "DiagramEditTaskAction") {
            if (this.popupOnResource) {
                if (this.currentResourcesPanel.getSelectedEntry() != null) {
                    this.openTaskWindow(this.currentResourcesPanel.getSelectedEntry().items[0], 5, this.currentUser.getUserCode(), folderCode, 0, null);
                }
            } else if (this.currentProjectPanel.getHoveredItem() != null) {
                this.openTaskWindow(((TaskBar) this.currentProjectPanel.getHoveredItem().a()).task, 5, this.currentUser.getUserCode(), folderCode, 0, null);
            }
        } else if (command == "DiagramDeleteResourceAction") {
            // Removes the entry's resource from all tasks of that entry.
            if (this.currentResourcesPanel.getSelectedEntry() != null) {
                ScheduleSlot shape = this.currentResourcesPanel.getSelectedEntry();
                this.removeResourceFromTasks(shape.items, ((TaskTreeNode) shape.a()).resource);
            }
        } else if (command == "DiagramDeleteTaskAction") {
            if (this.currentProjectPanel.getHoveredItem() != null) {
                TaskBar focusedNode = (TaskBar) this.currentProjectPanel.getHoveredItem().a();
                this.confirmDeleteTasks(new ProjectTask[]{focusedNode.task});
            }
        } else if (command == "ExpandAllAction") {
            this.expandAll();

        } else if (command == "DiagramSelectAction") {
            if (this.currentProjectPanel != null) {
                this.currentProjectPanel.getChart().a(0);
            }

            this.selectButton.setSelected(true);
        } else if (command == "DiagramMoveAction") {
            if (this.currentProjectPanel != null) {
                this.currentProjectPanel.getChart().a(3);
            }

            this.moveButton.setSelected(true);
        } else if (command == "DiagramResizeAction") {
            if (this.currentProjectPanel != null) {
                this.currentProjectPanel.getChart().a(4);
            }

            this.resizeButton.setSelected(true);
        } else if (command == "DiagramNewRelationAction") {
            if (this.currentProjectPanel != null) {
                this.currentProjectPanel.getChart().a(5);
            }
            this.newRelationButton.setSelected(true);
        } else if (command == "DiagramDeleteLinkAction") {
            if (this.currentProjectPanel == null) {
                return;
            }
            // A locked source task keeps its link.
            if (((TaskBar) this.currentProjectPanel.getSelectedLink().getSource().a()).task.isLocked()) {
                return;
            }
            this.currentProjectPanel.getSelectedLink().delete();
            this.currentProjectPanel.getChart().repaint();
        } else if (command == "BlackLinkAction")
            this.setLinkColor(0);
        else if (command == "RedLinkAction")
            this.setLinkColor(1);
        else if (command == "GrayLinkAction")
            this.setLinkColor(2);
        else if (command == "OrangeLinkAction")
            this.setLinkColor(3);
        else if (command == "BlueLinkAction")
            this.setLinkColor(4);
        else if (command.startsWith("MoveAction"))
            this.moveItems(this.getSelectedTasks(), Integer.parseInt(command.substring("MoveAction".length())));
        else if (command.startsWith("DuplicateAction"))
            this.duplicateTasks(actionEvent);
    }

    /**
     * Comma list of the non-null items' user codes, each followed by the first line of its text
     * when the text holds a carriage return; items 4 and 9, the second with text Bob\r..., give
     * 4,9,Bob. Text without a carriage return adds nothing.
     */
    String joinUserCodes(ModuleItem[] items) {
        String str = "";
        for (ModuleItem item : items) {
            if (item != null) {
                if (str.length() > 0) str += ",";
                str += item.getUserCode();
                if (item.getText() != null && item.getText().length() > 0) {
                    int lineEnd = item.getText().indexOf('\r');
                    if (lineEnd != -1) str += "," + item.getText().substring(0, lineEnd);
                }
            }
        }
        return str;
    }

    /**
     * Uses the selected bars, or the single selected bar, asks for a date offset, then copies the
     * tasks in the background to the user and folder named in the command.
     */
    private void duplicateTasks(ActionEvent actionEvent) {
        com.dlsc.djt.a.a_2[] nodes = currentProjectPanel.getSelectedNodes();
        if (nodes == null || nodes.length == 0) {
            if (this.currentProjectPanel.getSelectedBar() != null) {
                nodes = new com.dlsc.djt.a.a_2[]{this.currentProjectPanel.getSelectedBar()};
            }
        }
        // No selection at all ends here; nodes dropped below leave null slots that the loops skip.
        if (nodes == null) {
            return;
        }

        // Drop nodes that are already contained in another selected node
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] != null) {
                for (int j = i + 1; j < nodes.length; j++) {
                    if (nodes[j] != null) {
                        if (nodes[i].b((com.dlsc.djt.b.k_2) nodes[j])) {
                            nodes[j] = null;
                        } else if (nodes[j].b((com.dlsc.djt.b.k_2) nodes[i])) {
                            nodes[i] = null;
                            break;
                        }
                    }
                }
            }
        }
        // The dialog starts from the earliest start date among the bars that have one.
        Date date = null;
        ProjectTask[] tasks = new ProjectTask[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] != null) {
                tasks[i] = ((TaskBar) nodes[i]).task;
                if (nodes[i].getBar() != null && (date == null || date.after(nodes[i].getBar().getStart().getTime())))
                    date = nodes[i].getBar().getStart().getTime();
            }
        }
        // The event source must be a button; its text becomes the dialog title.
        final ProjectDateDialog dateDialog = new ProjectDateDialog(OptionPane.getFrameForComponent(this), false, ((AbstractButton) actionEvent.getSource()).getText(), date);

        Runnable runnable = () -> {
            if (!dateDialog.isConfirmed())
                return;
            // DuplicateAction12_3 yields user 12 and folder 3.
            String[] codes = StringUtils.split(actionEvent.getActionCommand().substring("DuplicateAction".length()), '_');
            runDuplicate(tasks, dateDialog.offset, Integer.parseInt(codes[0]), Integer.parseInt(codes[1]));
        };

        dateDialog.showDialog(this.application.getDesktopExtensions().getGlassPaneParent(this), runnable, false);
    }

    /**
     * Shows the wait cursor and hands the copy to a CopyItemsTask on the thread pool.
     */
    private void runDuplicate(ModuleItem[] items, int dayOffset, int userCode, int folderCode) {
        // The background job runs the copy off the event thread.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        application.getThreadPool().invokeInBackground(new CopyItemsTask(this, items, dayOffset, userCode, folderCode));
    }

    /**
     * Does nothing when no task is selected.
     */
    void openCategories(ActionEvent actionEvent) {
        ProjectTask[] tasks = getSelectedTasks();
        if (tasks.length == 0) return;
        openCategoryDialog(tasks, OptionPane.getFrameForComponent(this));
    }

    /**
     * Starts the dialog with each item's categories, null for items that are not ProjectTask. On
     * confirm, the first non-null changed value sends all values for all items in one update with
     * operation 113, the code applyCategoryType and runCommand fields 3 and 13 also use.
     */
    public void openCategoryDialog(ModuleItem[] items, Frame frame) {
        String[] categories = new String[items.length];
        for (int i = 0; i < categories.length; i++) {
            if (items[i] instanceof ProjectTask)
                categories[i] = ((ProjectTask) items[i]).categories;
        }
        final CategoryDialog dialog = new CategoryDialog(frame, false, CategoryData.ViewType.PROJECT, categories, this.application);
        Runnable runnable = () -> {
            if (!dialog.isConfirmed()) return;
            String[] values = dialog.getCategories();
            for (int i = 0; i < values.length; i++) {
                if (values[i] == null || values[i].equals(categories[i]))
                    continue;
                updateItems(items, values, 113);
                return;
            }
        };

        dialog.showDialog(this.application.getDesktopExtensions().getGlassPaneParent(this), runnable, false);
    }

    /**
     * One background update per item, each with its own merged category string.
     */
    private void applyCategoryType(ModuleItem[] items, String category, boolean add) {
        for (ModuleItem item : items) {
            String categories = item.getCategories();
            String updated;
            if (!add) {
                updated = CategoryDialog.removeCategory(categories, category);
            } else {
                updated = CategoryDialog.addCategory(categories, category);
            }
            runForAll(new ModuleItem[]{item}, updated, 113);
        }
    }

    /**
     * Forwards only the single selected task, in a background SendMailTask, with the wait cursor
     * shown.
     */
    void forwardTasks(ActionEvent actionEvent) {
        ProjectTask task = getSelectedTask();
        if (task == null) return;
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        application.getThreadPool().invokeInBackground(new SendMailTask(this, task));
    }

    // Notifies other clients; lines are separated by CR: version, message type, ids, user code, optional subject
    void sendTaskMessage(int messageType, int taskId, int userCode, int folderCode, int previousFolderCode,
                         boolean deleted, String subject) {
        // Example: type 15, task 42 moved from folder 3 to folder 7, user 9, subject Plan gives
        // V2\r15\r42\t7\t3\t0\r9\rPlan\r.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("V2\r");
        stringBuilder.append(messageType).append('\r');
        stringBuilder.append(taskId).append('\t').append(folderCode).append('\t')
                .append(previousFolderCode).append('\t')
                .append(deleted ? 1 : 0).append('\r');
        stringBuilder.append(userCode).append('\r');
        if (subject != null && subject.length() > 0) {
            // Only the subject's first line is sent, so a carriage return inside it cannot add a
            // line to the message.
            int lineEnd = subject.indexOf('\r');
            if (lineEnd != -1) subject = subject.substring(0, lineEnd);
            stringBuilder.append(subject).append('\r');
        }
        application.getMessengerModule().sendMessageCmd(309370, 150, MessengerModuleInterface.MessageFlags.REALTIMESERVER, MessengerModuleInterface.MessageStatus.DEFAULT, "", stringBuilder.toString(), null, 0, true);
    }

    /**
     * Loads users on first use under cacheLock, checking again inside the lock so a second thread
     * gets the list the first one loaded.
     */
    private List getUsers() {
        if (this.userList == null) {
            synchronized (this.cacheLock) {
                if (this.userList != null) return userList;
                return loadUsers();
            }
        }
        return this.userList;
    }

    /**
     * Built once from the preference names with the localized My_Projects label; later calls
     * return the same object.
     */
    UserInfoData getSelfUser() {
        if (myProjectsUser == null) {
            myProjectsUser = new UserInfoData(0, globalPool.getUserIDCode(), LocaleUtils.getString("Resources/Project/LocaleInfo", "My_Projects"), userPreferences.firstName + ' ' + userPreferences.lastName, userPreferences.handle, null, 0, "", 2, 0);
        }
        return myProjectsUser;
    }

    /**
     * Linear search by user code; null when the user is not loaded. May trigger loadUsers.
     */
    UserInfoData getUserById(int userCode) {
        Iterator iterator = getUsers().iterator();

        while (iterator.hasNext()) {
            UserInfoData user = (UserInfoData) iterator.next();
            if (user.getUserCode() == userCode)
                return user;
        }
        return null;
    }

    /**
     * Without a loaded list asks the preferences; with one, a user not listed gets a new
     * UserAccess built with 0.
     */
    UserAccess getUserAccess(int moduleType, int userCode) {
        UserAccess[] levels = this.userAccessLevels;
        if (levels == null) {
            return (userPreferences.getUserAccess(moduleType, userCode, true));
        }
        for (UserAccess access : levels) {
            if (access.userCode == userCode) {
                return (access);
            }
        }

        return new UserAccess(userCode, 0, null);
    }

    /**
     * True when any loaded folder belongs to the user; false before folders are loaded.
     */
    boolean hasFolders(GroupFolderData.RecordType recordType, int userCode) {
        GroupFolderData[] folders = this.userFolders;
        if (folders == null)
            return false;

        for (GroupFolderData folder : folders) {
            if (folder.getUserCode() == userCode)
                return true;
        }

        return false;
    }

    /**
     * Rebuilds users and folders under cacheLock. For subscribed users, shared folders load in the
     * background while access levels are applied to the messenger users; everyone gets self first
     * with its default folder. After waiting for the folder job, userFolders, defaultFolders and
     * userList are published and the search model updated.
     */
    ArrayList loadUsers() {
        ArrayList users;
        synchronized (cacheLock) {
            final ArrayList folderList = new ArrayList();
            final ArrayList defaultFolderList = new ArrayList();
            users = new ArrayList();
            // Ready by default so users without the subscription do not wait; closed just before
            // the background job is queued.
            groupLoadGate.setReady(true);
            if (application.getUserPreferenceData().isSubscribedUser("GOLD1", false, null, null)) {
                groupLoadGate.setReady(false);
                application.getThreadPool().invokeInBackground(() -> {
                    // Folders are sorted before being collected.
                    GroupFolderData[] groupFolders = userPreferences.getGroupFolderData(GroupFolderData.RecordType.PROJECT, false);
                    Arrays.sort(groupFolders);
                    for (GroupFolderData folder : groupFolders) {
                        folderList.add(folder.clone());
                    }
                    groupLoadGate.markReady();
                });
            }
            ImageIcon folderIcon = new ImageIcon(this.getClass().getResource("/Icons/Folder.png"));
            ImageIcon lockedFolderIcon = new ImageIcon(this.getClass().getResource("/Icons/FolderLock.png"));
            UserInfoData[] messengerUsers = application.getMessengerModule().getUserInfoData(MessengerModuleInterface.UserInfoType.UVCLIST);
            userAccessLevels = null;
            if (application.getUserPreferenceData().isSubscribedUser("GOLD1", false, null, null)) {
                userAccessLevels = userPreferences.getUserAccessList(5);
                for (UserAccess access : userAccessLevels) {
                    for (UserInfoData user : messengerUsers) {
                        if (user.getUserCode() == access.userCode) {
                            user.setAccessType(access.accessType);
                            // Level 1 in the low four bits adds the localized read-only suffix;
                            // level 2 gets the folder icon, any other the locked icon. Every
                            // listed user is added, but only those above 0 get a default folder.
                            if ((access.accessType & 0xf) == 1) {
                                user.setName(user.toString() + ' ' + LocaleUtils.getString("Resources/Project/LocaleInfo", "(Read_Only)"));
                            }
                            if ((access.accessType & 0xf) == 2) {
                                user.setIcon(folderIcon);
                            } else {
                                user.setIcon(lockedFolderIcon);
                            }
                            users.add(user);
                            if ((access.accessType & 0xf) > 0) {
                                defaultFolderList.add(userPreferences.getDefaultFolder(GroupFolderData.RecordType.PROJECT, access.userCode, access.accessType));
                            }
                        }
                    }
                }
            }
            // Sorted before self is inserted, so self sits at index 0 in both users and
            // defaultFolderList.
            Collections.sort(users);
            UserInfoData self = getSelfUser();
            users.add(0, self);
            self.setIcon(folderIcon);
            defaultFolderList.add(0, userPreferences.getDefaultFolder(GroupFolderData.RecordType.PROJECT, self.getUserCode(), 130));
            // Waits for the folder job before the arrays below are published.
            groupLoadGate.awaitReady(45000);
            userFolders = (GroupFolderData[]) folderList.toArray(new GroupFolderData[folderList.size()]);
            defaultFolders = (GroupFolderData[]) defaultFolderList.toArray(new GroupFolderData[defaultFolderList.size()]);
            userList = users;

            for (GroupFolderData folder : userFolders) {
                // Writable folders get the folder icon, read-only ones with level 1 the locked
                // icon.
                if (!folder.isReadOnly())
                    folder.setIcon(folderIcon);
                else if ((folder.getUserAccess() & 0xf) == 1)
                    folder.setIcon(lockedFolderIcon);
            }
            userSelectorModel.setUsers((UserInfoData[]) users.toArray(new UserInfoData[users.size()]));
        }
        return (users);
    }

    /**
     * Reports the union of this panel's and every module's selected users to the server, once per
     * change of the comma list and only when online; users 5 and 12 send 5,12. Then drops cache
     * groups of users no longer selected and, with local caching, calls ProjectQuery.clearCache
     * and LocalCache.clearUser for each newly selected user.
     */
    private void updateActiveUsers(List users, List folders,
                                   boolean flag) {
        UserInfoData[] previousUsers = selectedUsers;
        if (previousUsers == null) previousUsers = new UserInfoData[0];
        ArrayList activeUsers = new ArrayList();

        for (SearchState state : (Collection<SearchState>) (Collection) moduleSelections.values()) {
            if (state.users == null) {
                continue;
            }
            for (UserInfoData user : state.users) {
                if (!activeUsers.contains(user)) {
                    activeUsers.add(user);
                }
            }
        }
        synchronized (userLock) {
            selectedUsers = (UserInfoData[]) users.toArray(new UserInfoData[users.size()]);
            selectedFolders = (GroupFolderData[]) folders.toArray(new GroupFolderData[folders
                    .size()]);
            for (UserInfoData user : selectedUsers) {
                if (!activeUsers.contains(user))
                    activeUsers.add(user);
            }
        }
        UserInfoData[] activeArray = (UserInfoData[]) activeUsers.toArray(new UserInfoData[activeUsers.size()]);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < activeArray.length; i++) {
            if (i > 0)
                stringBuilder.append(',');
            stringBuilder.append(activeArray[i].getUserCode());
        }
        if (!activeUsersKey.equals(stringBuilder.toString())) {
            activeUsersKey = stringBuilder.toString();
            if (!globalPool.isWorkingOffline()) {
                RemoteProcedureInterface procedure = globalPool.getRemoteProcedure("GV_UpdateActiveModuleUsers_470", 2, null);
                procedure.setShowWarningMessage(false);
                procedure.setParamValue(0, (short) 5);
                procedure.setParamValue(1, activeUsersKey);
                procedure.executeSqlNoWait(2);
                procedure.close();
            }
        }
        cacheManager.removeStaleGroups(selectedUsers);
        if (globalPool.isLocalCachingEnabled()) {
            for (UserInfoData user : selectedUsers) {
                boolean newlySelected = true;
                // Newly selected means not the same object as any previously selected user.
                for (UserInfoData previous : previousUsers) {
                    if (user == previous) {
                        newlySelected = false;
                        break;
                    }
                }
                if (newlySelected) {
                    ProjectQuery.clearCache(globalPool, user.getUserCode());
                    LocalCache.clearUser(globalPool, user.getUserCode(), 5);
                }
            }
        }
    }

    final void expandAll() {
        if (this.currentProjectPanel == null)
            return;
        com.dlsc.djt.b.k_2[] nodes = currentProjectPanel.getTimeLine().d();
        if (nodes != null) {
            for (com.dlsc.djt.b.k_2 treeNode : nodes) {
                currentProjectPanel.getTimeLine().f(treeNode);
            }
        }
    }

    public void setupQuickLinks(JPanel panel, int width) {
    }

    public String getTitle(PluggableModulePanelInterface.TitleAndIconType iconType) {
        return LocaleUtils.getString("Resources/Project/LocaleInfo", "ProjectModuleTitle");
    }

    /**
     * TABVIEW and MEDIUM use the tab icon, SPCIALVIEW the special icon; DUALVIEW scales the
     * special icon to 28 (42 with large icons) and MINIVIEW or LARGE to 32 (48); anything else
     * gets the small icon.
     */
    public ImageIcon getModuleIcon(PluggableModulePanelInterface.TitleAndIconType iconType) {
        if (iconType == PluggableModulePanelInterface.TitleAndIconType.TABVIEW || iconType == PluggableModulePanelInterface.TitleAndIconType.MEDIUM)
            return (IconLoader.get("TabViewProjectIcon"));
        if (iconType == PluggableModulePanelInterface.TitleAndIconType.SPCIALVIEW)
            return (IconLoader.get("SpecialViewProjectIcon"));
        if (iconType == PluggableModulePanelInterface.TitleAndIconType.DUALVIEW)
            return (ImageUtils.scale(IconLoader.get("SpecialViewProjectIcon"),
                    SwingHelper.isLargeIcons() ? 42 : 28, SwingHelper.isLargeIcons() ? 42 : 28, true));

        if (iconType == PluggableModulePanelInterface.TitleAndIconType.MINIVIEW || iconType == PluggableModulePanelInterface.TitleAndIconType.LARGE)
            return (ImageUtils.scale(IconLoader.get("SpecialViewProjectIcon"),
                    SwingHelper.isLargeIcons() ? 48 : 32,
                    SwingHelper.isLargeIcons() ? 48 : 32, true));
        return (IconLoader.get("SmallProjectIcon"));
    }

    /**
     * Makes the selected tab's sheets current. A sheet not loaded yet gets the view saved for it,
     * 0 when none; a loaded one keeps the view it last showed.
     */
    @Override
    public void stateChanged(ChangeEvent changeEvent) {
        if (ignoreTabChange) return;
        ProjectTab selectedTab = (ProjectTab) tabbedPane.getSelectedComponent();
        if (selectedTab != null) {
            currentProjectPanel = selectedTab.getProjectSheet();
            currentResourcesPanel = selectedTab.getResourceSheet();
            if (!currentProjectPanel.isLoaded()) {
                String viewKey = "ProjectSelectedView-" + this.currentUser.getUserCode() + '-' + currentProjectPanel.getFolderCode();
                this.selectView(this.localPrefs.getInt(null, viewKey, 0));
            } else this.selectView(selectedTab.getSelectedSheet());
        }
    }

    public void onWakeupFromSystray() {
        if (this.isShowing()) {
            // Waking up acts like the panel being shown
            // again.
            this.contentPanel.componentShown(new ComponentEvent(contentPanel, ComponentEvent.COMPONENT_SHOWN));
        }
    }

    /**
     * After a reconnect every cache and search result is dropped before contentPanel refreshes.
     */
    public void reconnectNotify() {
        clearUserCaches(0);
        invalidateSearch(false);
        contentPanel.refreshScreen(RefreshScreenInterface.RefreshType.RECONNECTNOTIFY, null);
    }

    public ApplicationInterface.ModuleType getModuleType() {
        return (ApplicationInterface.ModuleType.PROJECT);
    }

    /**
     * Only NewContactLinkProjectTaskAction is handled: it opens a new task in the target user's
     * default folder with the given contacts, falling back to the logged-in user when the target
     * is unknown or its low access bits are not 2, and attaches the save callback.
     */
    public void moduleUILinkActionPerformed(ActionEvent actionEvent, int userCode, Object[] objects, SaveRunnable runnable) {
        if (actionEvent.getActionCommand().equals("NewContactLinkProjectTaskAction")) {
            UserInfoData user = getUserById(userCode);
            if (user == null || (user.getAccessType() & 0xf) != 2) {
                userCode = globalPool.getUserIDCode();
            }
            TaskDetailPanel panel = this.openTaskWindow(null, 5, userCode, 0, 0, (ContactInfoData[]) objects);
            panel.setSaveRunnable(runnable);
        }
    }

    /**
     * Builds a stub ProjectTask from the item data, calls TaskQuery.cacheTask for the owner when
     * local caching is on and the recipient is not selected anywhere, and opens it; always returns
     * true.
     */
    public boolean openItem(ModuleItemData itemData, boolean flag, SaveRunnable runnable) {
        UserInfoData owner = getUserById(itemData.getOwnerUserCode());
        int accessType = owner != null ? owner.getAccessType() : 0;
        ProjectTask task = new ProjectTask(itemData.getTableRefCode(), itemData.getOwnerUserCode(), accessType, itemData.getType(), itemData.getFolderCode());
        task.recipientUserCode = itemData.getRecipientUserCode();
        if (owner != null && this.globalPool.isLocalCachingEnabled()
                && !(this.isUserSelected(itemData.getRecipientUserCode(), true))) {
            TaskQuery.cacheTask(this.globalPool, task.getUserCode(), true);
        }
        TaskDetailPanel panel = this.openTaskWindow(task, 0, itemData.getOwnerUserCode(), 0, 0, null);
        panel.setSaveRunnable(runnable);
        return (true);
    }

    /**
     * Unknown owners leave null slots, which confirmDeleteTasks skips. The question is shown even
     * when none was found; the return value reports whether any was.
     */
    public boolean deleteItems(ModuleItemData itemData[], Runnable runnable) {
        ProjectTask tasks[] = new ProjectTask[itemData.length];
        boolean found = false;
        for (int i = 0; i < itemData.length; i++) {
            UserInfoData owner = getUserById(itemData[i].getOwnerUserCode());
            if (owner == null)
                continue;

            tasks[i] = new ProjectTask(itemData[i].getTableRefCode(), itemData[i].getOwnerUserCode(), owner.getAccessType(), 0, (itemData[i].getFolderCode()));
            found = true;
        }
        confirmDeleteTasks(tasks);
        return (found);
    }

    /**
     * Only the first item is printed; null when its owner is unknown. The panels use fresh empty
     * properties instead of the local preferences.
     */
    public PluggablePanelInterface[] getItemPrintingPreferencePanels(ModuleItemData[] itemData) {
        UserInfoData owner = getUserById(itemData[0].getOwnerUserCode());
        if (owner == null) return null;

        ProjectTask task = new ProjectTask(itemData[0].getTableRefCode(), itemData[0].getOwnerUserCode(), owner.getAccessType(), itemData[0].getType(), itemData[0].getFolderCode());
        PluggablePanelInterface[] panels = new PluggablePanelInterface[2];

        Properties properties = new Properties();
        TaskListPrintPanel listPanel = new TaskListPrintPanel(application, properties, getUsers(), null, this, 0, 1, new TaskItem[]{task}, true, false);
        TaskDetailPrintPanel detailPanel = new TaskDetailPrintPanel(application, properties, getUsers(), null, this, 0, 1, new TaskItem[]{task}, true, null, true);

        panels[0] = listPanel;
        panels[1] = detailPanel;
        return panels;
    }

    /**
     * Menu and popup types get a new-task menu item, toolbars a button, both with
     * NewContactLinkProjectTaskAction. The array is kept per owner until releaseModuleUILinkItems.
     */
    public ModuleActionComponentData[] getModuleUILinkItems(ModuleActionComponentLinkInterface.ItemType itemType, Object owner) {
        ModuleActionComponentData items[] = new ModuleActionComponentData[1];
        if (itemType == ModuleActionComponentLinkInterface.ItemType.MENU || itemType == ModuleActionComponentLinkInterface.ItemType.POPUPMENU) {
            ActionMenuItem linkItem = new ActionMenuItem(LocalizedAction.create("Resources/Project/LocaleInfo", "New_Project_Task_for_Contact...", "NewContactLinkProjectTaskAction", null));
            items[0] = new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.DEFAULT, -1, linkItem);
        } else if (itemType == ModuleActionComponentLinkInterface.ItemType.TOOLBAR) {
            ToolbarPushButton toolbarButton = new ToolbarPushButton();
            toolbarButton.setAction(LocalizedAction.createToolbarAction("Resources/Project/LocaleInfo", "New_Project_Task", "New_Project_Task", "NewContactLinkProjectTaskAction", null));
            toolbarButton.setIconName("TabViewProjectIcon");
            items[0] = new ModuleActionComponentData(ModuleActionComponentInterface.ParentType.TOOLBARS, -1, toolbarButton);
        }

        linkItemsCache.put(owner, items);
        return items;
    }

    public void releaseModuleUILinkItems(ModuleActionComponentLinkInterface.ItemType itemType, Object owner) {
        linkItemsCache.remove(owner);
    }

    /**
     * Enables the owner's link item when any objects are given.
     */
    public void updateModuleUILinkItems(ModuleActionComponentLinkInterface.ItemType itemType, Object owner, int count, Object[] objects) {

        ModuleActionComponentData items[] = (ModuleActionComponentData[]) linkItemsCache.get(owner);
        if (items != null) {
            items[0].getComponent().setEnabled(objects.length > 0);
        }
    }

    /**
     * Opens the item in a background OpenItemTask with the wait cursor and returns true at once.
     */
    public boolean openTask(ModuleItem item, Frame frame) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        application.getThreadPool().invokeInBackground(new OpenItemTask(this, item, frame));

        return (true);
    }

    /**
     * Only ProjectTask items are handled. The start date is always updated, the end date only when
     * the task already has one, then the task is reordered in the background; returns false in
     * every case.
     */
    public boolean setTaskDates(ModuleItem item, Frame frame, Calendar calendar, Calendar startCalendar, Calendar endCalendar, int flags) {
        if (!(item instanceof ProjectTask)) return false;
        item.setStartDate(startCalendar.getTime());
        if (item.getEndDate() != null)
            item.setEndDate(endCalendar.getTime());
        refreshTasks(new ProjectTask[]{(ProjectTask) item}, true);
        return false;
    }

    /**
     * Moves the items to the folder in the background when at least one is a ProjectTask.
     */
    public boolean runTaskAction(ModuleItem[] items, Frame frame, int folderCode) {
        if (items == null || items.length == 0)
            return false;
        boolean hasTask = false;
        for (ModuleItem item : items) {
            if (!(item instanceof ProjectTask))
                continue;
            hasTask = true;
            break;
        }
        if (!hasTask)
            return false;

        moveItems(items, folderCode);
        return true;
    }

    /**
     * Copies the items with a zero day offset to the given user and folder when at least one is a
     * ProjectTask.
     */
    public boolean runTaskActionWithIds(ModuleItem[] items, Frame frame, int userCode, int folderCode) {
        if (items == null || items.length == 0) return false;
        boolean hasTask = false;
        for (ModuleItem item : items) {
            if (!(item instanceof ProjectTask))
                continue;
            hasTask = true;
            break;
        }
        if (!hasTask)
            return false;

        runDuplicate(items, 0, userCode, folderCode);
        return true;
    }

    /**
     * Maps the field to an update operation: 0 and 10 give 110, 11 gives 111, 12 gives 112, 3 and
     * 13 give 113, 15 gives 115, 17 gives 117. Other fields, or no ProjectTask among the items,
     * return false; field 3 updates the items with 113.
     */
    public boolean runCommand(ModuleItem[] items, Frame frame, String[] values, int field) {
        if (items == null || items.length == 0) return false;

        int operation = -1;
        switch (field) {
            case 0:
            case 10:
                operation = 110;
                break;
            case 11:
                operation = 111;
                break;
            case 12:
                operation = 112;
                break;
            case 3:
            case 13:
                operation = 113;
                break;
            case 15:
                operation = 115;
                break;
            case 17:
                operation = 117;
        }
        if (operation == -1) return false;
        boolean hasTask = false;
        for (ModuleItem item : items) {
            if (!(item instanceof ProjectTask)) continue;
            hasTask = true;
            break;
        }

        if (!hasTask) return false;
        updateItems(items, values, operation);
        return true;
    }

    /**
     * In-place edits are not supported; returns false.
     */
    public boolean updateInPlaceItem(ModuleItemData itemData, String value, int field) {
        return false;
    }

    /**
     * Applies one value to every item.
     */
    void runForAll(ModuleItem[] items, String value, int operation) {
        String[] values = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            values[i] = value;
        }
        updateItems(items, values, operation);
    }

    /**
     * Empty item arrays are ignored; otherwise an UpdateNodesEdit runs on the thread pool.
     */
    void updateItems(ModuleItem[] items, String[] values, int operation) {
        if (items.length == 0) return;
        application.getThreadPool().invokeInBackground(new UpdateNodesEdit(this, items, values, operation, true));
    }

    /**
     * Empty item arrays are ignored; otherwise a MoveItemsEdit runs on the thread pool.
     */
    private void moveItems(ModuleItem[] items, int folderCode) {
        if (items.length == 0) return;
        application.getThreadPool().invokeInBackground(new MoveItemsEdit(this, items, folderCode, true));
    }

    /**
     * A ReorderItemsEdit runs on the thread pool with the given flag.
     */
    void refreshTasks(ProjectTask[] tasks, boolean flag) {
        application.getThreadPool().invokeInBackground(new ReorderItemsEdit(this, tasks, flag));
    }

    /**
     * Relation edits are saved by an AddRemoveTask on the thread pool; setLinkStyle and
     * setLinkColor pass operation 1.
     */
    void runRelationOp(int operation, TaskRelation relation, int folderCode) {
        application.getThreadPool().invokeInBackground(new AddRemoveTask(this, operation, relation, folderCode));
    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        // Enter in the advanced search field runs the search and is
        // consumed there.
        if ((keyEvent.getSource() == this.searchPanel.getSearchComponent()) && keyCode == KeyEvent.VK_ENTER) {
            this.runSearch(false);
            keyEvent.consume();
        }
    }

    @Override
    public void keyTyped(KeyEvent keyEvent) {
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {
    }

}
