/*
 * Builds a panel that lists and edits the relations of one task to other tasks and writes the
 * changes through ProjectQuery. Nothing visible is built in the constructor. The first
 * componentShown creates the table model, loads candidate tasks and rows, lays out the components
 * and installs combo box cell editors. Until then, setTask and setControlsEnabled only record
 * their arguments. Edits live in the TaskLinkTableModel rows and its removed-links list.
 * hasUnsavedRelations inspects them, and saveRelations sends new or changed rows and then
 * deletions, reporting each successful write to MainPanel.applyRelationChange.
 */
package Project;

import Project.data.ProjectQuery;
import com.uvc.core.AbstractApplication;
import com.uvc.data.GroupFolderData;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.UserPreferenceDataInterface;
import com.uvc.ui.LocalizedAction;
import com.uvc.ui.BasePanel;
import com.uvc.ui.DialogUtils;
import com.uvc.ui.LabelStyle;
import com.uvc.ui.Separator;
import com.uvc.ui.StringComboModel;
import com.uvc.ui.StyledComboBox;
import com.uvc.ui.Table;
import com.uvc.ui.TableHeader;
import com.uvc.ui.TitleLabel;
import com.uvc.ui.ToolButton;
import com.uvc.ui.windows.EmbeddedWindow;
import com.uvc.utils.LocaleUtils;
import locale.LocaleResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import sorting.TaskSorter;

public class RelationshipsPanel extends BasePanel implements ActionListener, ComponentListener, ListSelectionListener {

    TaskLinkTableModel tableModel;
    private final GlobalPoolInterface globalPool;
    private final MainPanel mainPanel;
    /**
     * Id of the edited task. 0 means the task is not stored yet: no rows are loaded and
     * saveRelations returns false.
     */
    private int taskId;
    GroupFolderData folderData;
    private final AbstractApplication application;
    /**
     * Tasks of type 5 from the current folder, excluding the edited task and sorted by TaskSorter.
     * It is rebuilt by loadCandidateTasks and is empty when the folder returns no list.
     */
    ArrayList candidateTasks;
    private final Frame ownerFrame;
    /**
     * Set by the first componentShown. setControlsEnabled, setTask, hasUnsavedRelations,
     * saveRelations and refreshColumns check it, because the table, buttons and model are null
     * before then.
     */
    private boolean initialized = false;
    Table table;
    private TableHeader tableHeader;
    JComboBox positionCombo;
    JComboBox taskCombo;
    JComboBox endPositionCombo;
    JComboBox typeCombo;
    JComboBox colorCombo;
    final ResourceBundle bundle = LocaleResources.getBundle("Resources/Project/LocaleInfo");
    /**
     * Localized colour names in a fixed order (Black, Red, Gray, Orange, Blue) that fill the
     * colour column's combo model.
     */
    final String[] colorNames;
    /**
     * Holds the last value given to setControlsEnabled before initialization. Only a false value
     * is replayed at the end of componentShown.
     */
    private boolean pendingEnabled;
    private JButton newButton;
    private JButton deleteButton;
    private JPanel headerPanel;
    private JLabel titleLabel;
    private JPanel tablePanel;
    private JPanel buttonPanel;
    private JScrollPane scrollPane;
    private JSeparator separator;

    public RelationshipsPanel(Frame frame, MainPanel panel, GlobalPoolInterface pool, AbstractApplication app) {
        colorNames = new String[]{LocaleUtils.getString("Resources/Project/LocaleInfo", "Black"), LocaleUtils.getString("Resources/Project/LocaleInfo", "Red"), LocaleUtils.getString("Resources/Project/LocaleInfo", "Gray"), LocaleUtils.getString("Resources/Project/LocaleInfo", "Orange"), LocaleUtils.getString("Resources/Project/LocaleInfo", "Blue")};
        pendingEnabled = true;
        globalPool = pool;
        mainPanel = panel;
        application = app;
        ownerFrame = frame;
        // Registering as its own ComponentListener is what triggers the deferred build in
        // componentShown.
        this.setPreferredSize(new Dimension(600, 340));
        this.addComponentListener(this);
    }

    void setControlsEnabled(boolean enabled) {
        // Before the first show the widgets do not exist, so the value is only remembered.
        if(!initialized) {
            pendingEnabled = enabled;
        } else {
            scrollPane.setEnabled(enabled);
            table.setEnabled(enabled);
            newButton.setEnabled(enabled);
            // Delete is enabled only when a row is selected, matching valueChanged, so enabling
            // with no selection leaves it off.
            if(!enabled) {
                deleteButton.setEnabled(false);
            } else {
                deleteButton.setEnabled(table.getSelectedRow() >= 0);
            }

        }
    }

    /**
     * Rows and candidates are reloaded and the table notified only after initialization. Before
     * that, componentShown reads taskId and folderData itself.
     */
    void setTask(int id, GroupFolderData folder) {
        taskId = id;
        folderData = folder;
        if(initialized) {
            loadCandidateTasks();
            loadTableRows();
            tableModel.fireTableDataChanged();
        }

    }

    private void loadCandidateTasks() {
        // The list is replaced rather than cleared, so a null result leaves an empty list instead
        // of stale entries.
        ArrayList tasks = mainPanel.loadTasksForFolder(folderData);
        candidateTasks = new ArrayList();
        if(tasks == null) {
            return;
        }

        Iterator iterator = tasks.iterator();

        while(iterator.hasNext()) {
            ProjectTask task = (ProjectTask)iterator.next();
            // Only type 5 tasks qualify, and a task cannot relate to itself. With taskId 0 every
            // type 5 task is kept. For example, when editing task 12, task 12 is dropped and task
            // 7 is kept.
            if(task.type == 5 && (taskId == 0 || taskId != task.getId())) {
                candidateTasks.add(task);
            }
        }

        Collections.sort(candidateTasks, TaskSorter.comparator());
    }

    private void loadTableRows() {
        // Rows are cleared in place on the model's own list, so with taskId 0 the table simply
        // becomes empty.
        List rows = tableModel.getRows();
        rows.clear();
        if(taskId != 0) {
            // Relations are fetched by task id, folder code and user code. Each row added is a new
            // TaskRelation built from the fetched one, not the fetched object itself.
            List links = java.util.Arrays.asList(mainPanel.getRelations(taskId, folderData.getFolderCode(), folderData.getUserCode(), true));
            Iterator iterator = links.iterator();

            while(iterator.hasNext()) {
                TaskRelation link = (TaskRelation)iterator.next();
                rows.add(new TaskRelation(link));
            }
        }

    }

    /**
     * Only creates and arranges components. The button strip sits above the scroll pane inside
     * tablePanel, and the title with a separator sits above the whole panel. The table is created
     * afterwards in componentShown and placed in scrollPane there. Delete starts disabled until a
     * row is selected.
     */
    private void buildLayout() {
        tablePanel = new BasePanel();
        scrollPane = new JScrollPane();
        buttonPanel = new BasePanel();
        deleteButton = new ToolButton();
        newButton = new ToolButton();
        headerPanel = new BasePanel();
        titleLabel = new TitleLabel(LabelStyle.HEADER);
        separator = new Separator(5);
        this.setLayout(new BorderLayout());
        tablePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        tablePanel.setLayout(new BorderLayout());
        tablePanel.add(scrollPane, "Center");
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        deleteButton.setIcon(new ImageIcon(this.getClass().getResource("/Icons/delete16.gif")));
        deleteButton.setEnabled(false);
        buttonPanel.add(deleteButton);
        buttonPanel.add(newButton);
        tablePanel.add(buttonPanel, "North");
        this.add(tablePanel, "Center");
        headerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        headerPanel.setLayout(new BorderLayout(0, 10));
        titleLabel.setText(bundle.getString("Relations/Predecessors"));
        titleLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        headerPanel.add(titleLabel, "North");
        headerPanel.add(separator, "Center");
        this.add(headerPanel, "North");
    }

    @Override
    public void componentShown(ComponentEvent event) {
        // The body runs once, because initialized is set at its start and later show events skip
        // it.
        if(!initialized) {
            initialized = true;
            // The model and its rows are filled before the layout and table are created, so the
            // table is bound to loaded data.
            tableModel = new TaskLinkTableModel(this);
            loadCandidateTasks();
            if(taskId != 0) {
                loadTableRows();
            }

            buildLayout();
            table = new Table();
            // The actions carry the commands DeleteAction and NewAction, which actionPerformed
            // dispatches on.
            deleteButton.setAction(LocalizedAction.create("Resources/Project/LocaleInfo", "Delete_Link", "DeleteAction", this));
            newButton.setAction(LocalizedAction.create("Resources/Project/LocaleInfo", "New_Relation", "NewAction", this));
            // Inside an EmbeddedWindow only the title header is hidden; the table part stays.
            if(DialogUtils.getWindow(this) instanceof EmbeddedWindow) {
                headerPanel.setVisible(false);
            }

            // Columns come from tableModel.columns through TableHeader rather than being generated
            // from the model.
            table.setAutoCreateColumnsFromModel(false);
            table.setModel(tableModel);
            // Row height is the font size plus 8 pixels, for example 20 for a 12-point font.
            table.setRowHeight(table.getFont().getSize() + 8);
            // A single selection, so getSelectedRow covers the whole selection.
            table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            positionCombo = new StyledComboBox();
            StringComboModel positionModel = new StringComboModel(LocaleResources.getStringArray("ProjectLinkPosition"), true);
            positionCombo.setModel(positionModel);
            DefaultCellEditor positionEditor = new DefaultCellEditor(positionCombo);
            // Editor columns by index: 0 position, 1 task, 2 end position, 3 type, 4 colour.
            // taskCombo gets no model here.
            tableModel.columns[0].editor = positionEditor;
            taskCombo = new StyledComboBox();
            taskCombo.setMaximumRowCount(20);
            DefaultCellEditor taskEditor = new DefaultCellEditor(taskCombo);
            tableModel.columns[1].editor = taskEditor;
            endPositionCombo = new StyledComboBox();
            StringComboModel endPositionModel = new StringComboModel(LocaleResources.getStringArray("ProjectLinkPosition"), true);
            endPositionCombo.setModel(endPositionModel);
            DefaultCellEditor endPositionEditor = new DefaultCellEditor(endPositionCombo);
            tableModel.columns[2].editor = endPositionEditor;
            typeCombo = new StyledComboBox();
            StringComboModel typeModel = new StringComboModel(LocaleResources.getStringArray("ProjectLinkType"), true);
            typeCombo.setModel(typeModel);
            DefaultCellEditor typeEditor = new DefaultCellEditor(typeCombo);
            tableModel.columns[3].editor = typeEditor;
            colorCombo = new StyledComboBox();
            StringComboModel colorModel = new StringComboModel(colorNames, true);
            colorCombo.setModel(colorModel);
            DefaultCellEditor colorEditor = new DefaultCellEditor(colorCombo);
            tableModel.columns[4].editor = colorEditor;
            tableHeader = new TableHeader(tableModel.columns);
            table.setTableHeader(tableHeader);
            scrollPane.setViewportView(table);
            tableHeader.install(scrollPane);
            // Column settings are read from the remote user store under TaskRelationshipsColumns.
            // When they give no sort column, getSortColumn returns -1 and column 2 is used.
            tableHeader.loadSettings(application.getUserPreferenceData().getUserProperties(UserPreferenceDataInterface.StoreType.REMOTESTORE), "TaskRelationshipsColumns");
            if(tableHeader.getSortColumn() == -1) {
                tableHeader.setSortColumn(2, true);
            }

            // The selection listener is added only after the table is populated. From then on
            // valueChanged drives the delete button.
            table.getSelectionModel().addListSelectionListener(this);
            this.applyComponentOrientation(ownerFrame.getComponentOrientation());
            this.validate();
            // Replays a disable that was requested before the first show.
            if(!pendingEnabled) {
                this.setControlsEnabled(false);
            }

        }
    }

    /**
     * Only componentShown is needed, so the other ComponentListener callbacks do nothing.
     */
    @Override
    public void componentMoved(ComponentEvent event) {
    }

    @Override
    public void componentResized(ComponentEvent event) {
    }

    @Override
    public void componentHidden(ComponentEvent event) {
    }

    /**
     * First stops any active cell edit, so a typed value reaches the model. It then returns true
     * if links were removed, or if any row is new with a predecessor (linkId 0, predecessorId
     * nonzero) or has taskId 0. Before initialization, or while the table is disabled, it returns
     * false.
     */
    boolean hasUnsavedRelations() {
        if(initialized && table.isEnabled()) {
            if(table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }

            if(tableModel.getRemovedLinks().size() > 0) {
                return true;
            } else {
                Iterator iterator = tableModel.getRows().iterator();

                TaskRelation link;
                do {
                    if(!iterator.hasNext()) {
                        return false;
                    }

                    link = (TaskRelation)iterator.next();
                } while(!(link.linkId == 0 && link.predecessorId != 0) && link.taskId != 0);

                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Only records the id, without reloading, so saveRelations can store rows under a task id
     * assigned after the panel was set up.
     */
    void setTaskId(int id) {
        taskId = id;
    }

    /**
     * With save false it only returns true. Otherwise it needs an initialized, enabled table and a
     * nonzero taskId, or it returns false. The result is true when at least one write or delete
     * was attempted, even if that write failed.
     */
    public boolean saveRelations(boolean save) {
        if(!save) {
            return true;
        } else if(!initialized || taskId == 0 || !table.isEnabled()) {
            return false;
        } else {
            if(table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }

            boolean changed = false;
            Iterator iterator = tableModel.getRows().iterator();

            int deleteMode;
            while(iterator.hasNext()) {
                TaskRelation link = (TaskRelation)iterator.next();
                // Rows that are new with a predecessor, or that lack a task id, are stamped with
                // the current taskId and user code. Those still without a predecessor are not
                // sent. Mode is 0 for linkId 0 and 1 otherwise, so a stored row with taskId 0 goes
                // out as mode 1.
                if((link.linkId == 0 && link.predecessorId != 0) || link.taskId == 0) {
                    link.taskId = taskId;
                    link.userCode = folderData.getUserCode();
                    if(link.predecessorId != 0) {
                        changed = true;
                        int mode = link.linkId == 0?0:1;
                        // MainPanel is told only when the store reports success.
                        if(ProjectQuery.saveRelation(globalPool, mode, link)) {
                            mainPanel.applyRelationChange(mode, link);
                        }
                    }
                }
            }

            // Deletions run after inserts and updates. Links with linkId 0 are skipped without a
            // store call.
            iterator = tableModel.getRemovedLinks().iterator();

            while(iterator.hasNext()) {
                TaskRelation removed = (TaskRelation)iterator.next();
                if(removed.linkId != 0) {
                    changed = true;
                    if(ProjectQuery.deleteRelation(globalPool, removed)) {
                        // Mode 2 marks the delete path, next to the modes 0 and 1 used above.
                        deleteMode = 2;
                        mainPanel.applyRelationChange(deleteMode, removed);
                    }
                }
            }

            return changed;
        }
    }

    void refreshColumns() {
        if(initialized) {
            // Only acts after initialization, when tableHeader exists.
            tableHeader.refresh();
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if(command == "NewAction") {
            // An open edit is cancelled, not committed, so the editor is closed before the model
            // gains a new link.
            if(table.isEditing()) {
                table.getCellEditor().cancelCellEditing();
            }

            tableModel.addLink();
        } else if(command == "DeleteAction") {
            deleteSelectedRelation(event);
        }

    }

    /**
     * Does nothing without a selected row. An open edit is cancelled before the row's link is
     * looked up and removed from the model. saveRelations later deletes the entries of
     * getRemovedLinks that have a nonzero linkId.
     */
    private void deleteSelectedRelation(ActionEvent event) {
        int row = table.getSelectedRow();
        if(row < 0) {
            return;
        }

        if(table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }

        TaskRelation link = tableModel.getLink(row);
        tableModel.removeLink(link);
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        // Adjusting events are skipped, so the button is updated once per finished selection
        // change.
        if(!event.getValueIsAdjusting()) {
            int row = table.getSelectedRow();
            deleteButton.setEnabled(row >= 0);
        }
    }
}
