/*
 * Swing panel that shows the resource assignments of one task in a two-column table, with New and
 * Delete buttons. The components are built lazily on the first componentShown; before then,
 * setControlsEnabled and setTask only record their arguments. Loading pulls the folder's resources
 * and copies of the task's assignments from mainPanel into the table model's rows. A row counts as
 * changed when it is new and has a resource, or when its projectCode has been reset to 0 by an
 * edit. save writes those rows and the removed stored rows through ProjectQuery and reports each
 * success back to mainPanel.
 */
package Project;

import Project.data.ProjectQuery;

import com.uvc.core.AbstractApplication;
import com.uvc.data.GroupFolderData;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.UserPreferenceDataInterface;
import com.uvc.ui.LocalizedAction;
import com.uvc.ui.BasePanel;
import com.uvc.ui.ComboBox;
import com.uvc.ui.LabelStyle;
import com.uvc.ui.Separator;
import com.uvc.ui.Table;
import com.uvc.ui.TableHeader;
import com.uvc.ui.TitleLabel;
import com.uvc.ui.ToolButton;
import com.uvc.ui.DialogUtils;
import com.uvc.ui.windows.EmbeddedWindow;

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
import javax.swing.table.TableCellEditor;

import locale.LocaleResources;

@SuppressWarnings("serial")
public class ResourcePanel extends BasePanel implements ActionListener,
		ComponentListener, ListSelectionListener {
	/**
	 * Created in componentShown, so it is null until the panel is first shown.
	 */
	ResourceTableModel tableModel;
	/**
	 * Sorted resources the user may choose from; it also caps how many rows the New button may
	 * create.
	 */
	List resources;
	Table resourceTable;
	/**
	 * One combo shared by every row's column 0 editor; ResourceTableModel replaces its model each
	 * time a cell is about to be edited.
	 */
	JComboBox resourceCombo;
	final ResourceBundle bundle;
	private final GlobalPoolInterface globalPool;
	private final MainPanel mainPanel;
	private final AbstractApplication application;
	private final Frame frame;
	/**
	 * 0 means no task, which leaves the table empty and makes save return false.
	 */
	private int taskId;
	GroupFolderData folderData;
	/**
	 * Requested enabled state, kept until the components exist.
	 */
	private boolean enabled;
	/**
	 * Set at the start of componentShown; the methods that touch components check it first.
	 */
	private boolean loaded;

	private JButton deleteButton;
	private JButton newButton;
	private JLabel headerLabel;
	private JPanel buttonPanel;
	private JPanel headerPanel;
	private JPanel tablePanel;
	private JScrollPane tableScroll;
	private TableHeader tableHeader;
	private JSeparator separator;

	public ResourcePanel(Frame frame, MainPanel mainPanel,
			GlobalPoolInterface globalPool, AbstractApplication application) {
		this.bundle = LocaleResources.getBundle("Resources/Project/LocaleInfo");
		this.enabled = true;
		this.loaded = false;

		this.globalPool = globalPool;
		this.mainPanel = mainPanel;
		this.application = application;
		this.frame = frame;

		this.setPreferredSize(new Dimension(600, 340));
		this.addComponentListener(this);
	}

	/**
	 * When controls are enabled, Delete is enabled only if a row is selected.
	 */
	void setControlsEnabled(boolean enable) {
		if (!loaded) {
			// Remembered until the components are built
			enabled = enable;
		} else {
			tableScroll.setEnabled(enable);
			resourceTable.setEnabled(enable);
			newButton.setEnabled(enable);

			if (!enable) {
				deleteButton.setEnabled(false);
			} else {
				deleteButton.setEnabled(resourceTable.getSelectedRow() >= 0);
			}
		}
	}

	/**
	 * When not yet loaded, this only stores the values and componentShown does the loading later;
	 * otherwise it reloads both lists and repaints the whole table.
	 */
	void setTask(int taskId, GroupFolderData folderData) {
		this.taskId = taskId;
		this.folderData = folderData;

		if (loaded) {
			loadResources();
			loadAssignments();
			tableModel.fireTableDataChanged();
		}
	}

	private void loadResources() {
		// May return null, which leaves the list empty.
		ArrayList results = mainPanel.getGroupResources(folderData.getFolderCode(), folderData.getUserCode());
		// resources is replaced before the null check, so after this call it is never null, only
		// possibly empty.
		resources = new ArrayList();

		if (results == null) {
			return;
		}

		Iterator iterator = results.iterator();
		while (iterator.hasNext()) {
			Resource resource = (Resource) iterator.next();

			// Resources with folderCode 0 are kept for every folder; any other resource is kept
			// only when its folder matches the current one.
			if (resource.folderCode == 0 || resource.folderCode == folderData.getFolderCode()) {
				resources.add(resource);
			}
		}

		// The order comes from Resource's own comparison.
		Collections.sort(resources);
	}

	private void loadAssignments() {
		// The model's row list is cleared in place, so the caller must notify the table afterwards
		// (setTask fires a data change).
		List tableList = tableModel.getRows();
		tableList.clear();

		if (taskId != 0) {
			// Each row is built with the copy constructor, so table edits change only the copies
			// until save sends them.
			List assignments = java.util.Arrays.asList(mainPanel.getAssignments(taskId, folderData.getFolderCode(), folderData.getUserCode()));
			Iterator i = assignments.iterator();

			while (i.hasNext()) {
				ResourceAssignment assignment = (ResourceAssignment) i.next();
				tableList.add(new ResourceAssignment(assignment));
			}
		}
	}

	/**
	 * Puts the title and separator in the north and the table area in the centre, with the buttons
	 * right-aligned above the scroll pane. The table itself is created afterwards and set into the
	 * scroll viewport by componentShown.
	 */
	private void buildComponents() {
		tablePanel = new BasePanel();
		tableScroll = new JScrollPane();
		buttonPanel = new BasePanel();
		deleteButton = new ToolButton();
		newButton = new ToolButton();
		headerPanel = new BasePanel();
		headerLabel = new TitleLabel(LabelStyle.TITLE);
		separator = new Separator(5);

		this.setLayout(new BorderLayout());

		tablePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		tablePanel.setLayout(new BorderLayout());
		tablePanel.add(tableScroll, BorderLayout.CENTER);

		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		deleteButton.setIcon(new ImageIcon(getClass().getResource("/Icons/delete16.gif")));
		// Stays disabled until a row is selected.
		deleteButton.setEnabled(false);
		buttonPanel.add(deleteButton);
		buttonPanel.add(newButton);

		tablePanel.add(buttonPanel, BorderLayout.NORTH);

		this.add(tablePanel, BorderLayout.CENTER);

		headerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		headerPanel.setLayout(new BorderLayout(0, 10));

		headerLabel.setText(bundle.getString("Resources"));
		headerLabel.setVerticalTextPosition(SwingConstants.BOTTOM);

		headerPanel.add(headerLabel, BorderLayout.NORTH);
		headerPanel.add(separator, BorderLayout.CENTER);

		this.add(headerPanel, BorderLayout.NORTH);
	}

	public void componentShown(ComponentEvent e) {
		// The panel is built lazily the first time it is shown
		if (loaded) {
			return;
		}
		loaded = true;

		// The model must exist before loadAssignments, which fills its rows, and before the table
		// is given it.
		tableModel = new ResourceTableModel(this);

		loadResources();
		if (taskId != 0) {
			loadAssignments();
		}
		buildComponents();
		resourceTable = new Table();

		// The actions can be set only after buildComponents has created the buttons; their
		// commands are the strings that actionPerformed dispatches on.
		deleteButton.setAction(LocalizedAction.create(
				"Resources/Project/LocaleInfo", "Delete_Resource",
				"DeleteAction", this));
		newButton.setAction(LocalizedAction.create("Resources/Project/LocaleInfo",
				"New_Resource", "NewAction", this));
		
		// The title header is hidden when the panel sits in an EmbeddedWindow.
		if (DialogUtils.getWindow(this) instanceof EmbeddedWindow) {
			headerPanel.setVisible(false);
		}

		// Columns come from the model's ColumnSpec array through TableHeader, not from the model
		// itself.
		resourceTable.setAutoCreateColumnsFromModel(false);
		resourceTable.setModel(tableModel);
		// Example: a 12-point font gives rows 20 pixels high.
		resourceTable.setRowHeight(resourceTable.getFont().getSize() + 8);
		resourceTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		resourceCombo = new ComboBox();
		resourceCombo.setMaximumRowCount(20);
		DefaultCellEditor resourceEditor = new DefaultCellEditor(resourceCombo);

		tableModel.columns[0].cellEditor = resourceEditor;

		tableHeader = new TableHeader(tableModel.columns);
		resourceTable.setTableHeader(tableHeader);
		tableScroll.setViewportView(resourceTable);

		tableHeader.attach(tableScroll);
		// Column settings are read from the remotely stored user properties under
		// "TaskResourcesColumns"; if none give a sort column (-1), the table sorts on column 0.
		tableHeader.loadColumnSettings(application.getUserPreferenceData().getUserProperties(
				UserPreferenceDataInterface.StoreType.REMOTESTORE),
				"TaskResourcesColumns");
		if (tableHeader.getSortColumn() == -1) {
			tableHeader.setSortColumn(0, true);
		}

		resourceTable.getSelectionModel().addListSelectionListener(this);

		applyComponentOrientation(frame.getComponentOrientation());
		this.validate();

		// Applies a disable request that arrived before the components existed.
		if (!enabled) {
			setControlsEnabled(false);
		}
	}

	/**
	 * Stops any active edit first, so the value being typed is committed and counted. It returns
	 * false when the panel is not loaded or the table is disabled.
	 */
	boolean hasUnsavedChanges() {
		if (loaded && resourceTable.isEnabled()) {
			if (resourceTable.isEditing()) {
				TableCellEditor tce = resourceTable.getCellEditor();
				tce.stopCellEditing();
			}

			if (tableModel.getRemovedAssignments().size() > 0) {
				return true;
			}

			Iterator iterator = tableModel.getRows().iterator();
			while (iterator.hasNext()) {
				ResourceAssignment assignment = (ResourceAssignment) iterator.next();
				if ((assignment.storedCode == 0 && assignment.resourceCode != 0)
						|| assignment.projectCode == 0) {
					return true;
				}
			}
		}
		return false;
	}

	void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	/**
	 * save(false) returns true without writing anything. It returns false when not loaded, when
	 * there is no task, or when the table is disabled. Otherwise it returns true if any insert,
	 * update or delete was attempted, whether or not that attempt succeeded.
	 */
	public boolean save(boolean save) {
		if (!save) {
			return true;
		}
		if (!loaded || taskId == 0 || !resourceTable.isEnabled()) {
			return false;
		}

		if (resourceTable.isEditing()) {
			TableCellEditor tce = resourceTable.getCellEditor();
			tce.stopCellEditing();
		}

		boolean hasChanges = false;
		Iterator iterator = tableModel.getRows().iterator();
		while (iterator.hasNext()) {
			ResourceAssignment assignment = (ResourceAssignment) iterator.next();

			if ((assignment.storedCode == 0 && assignment.resourceCode != 0)
					|| assignment.projectCode == 0) {
				// Setting projectCode to taskId also clears the changed mark, so a row with
				// resourceCode 0 stops counting as changed even though it is skipped.
				assignment.userCode = folderData.getUserCode();
				assignment.projectCode = taskId;

				if (assignment.resourceCode == 0) {
					continue;
				}

				hasChanges = true;
				// 0 inserts a new assignment, 1 updates a stored one
				int changeType = (assignment.storedCode == 0) ? 0 : 1;
				// mainPanel is updated only when the query reports success.
				if (ProjectQuery.saveAssignment(globalPool, changeType, assignment)) {
					mainPanel.applyAssignmentChange(changeType, assignment);
				}
			}
		}

		// removeAssignment only records stored rows, so each entry here is sent as a deletion.
		for (Object removedAssignment : tableModel.getRemovedAssignments()) {
			ResourceAssignment assignment = (ResourceAssignment) removedAssignment;

			if (assignment.storedCode == 0) {
				continue;
			}

			hasChanges = true;
			if (ProjectQuery.deleteAssignment(globalPool, assignment)) {
				// 2 marks a deletion
				mainPanel.applyAssignmentChange(2, assignment);
			}
		}

		return hasChanges;
	}

	void refreshTable() {
		if (!loaded) {
			return;
		}
		tableHeader.refresh();
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		// Cancelling the edit discards the value being typed before the new row is appended.
		if (cmd == "NewAction") {
			if (resourceTable.isEditing()) {
				TableCellEditor tce = resourceTable.getCellEditor();
				tce.cancelCellEditing();
			}
			tableModel.addAssignment();
		} else if (cmd == "DeleteAction") {
			deleteSelected(e);
		}
	}

	/**
	 * Cancels any edit and removes the selected row; with nothing selected it does nothing.
	 */
	private void deleteSelected(ActionEvent e) {
		int selectedRow = resourceTable.getSelectedRow();
		if (selectedRow < 0) {
			return;
		}

		if (resourceTable.isEditing()) {
			TableCellEditor tce = resourceTable.getCellEditor();
			tce.cancelCellEditing();
		}

		ResourceAssignment assignment = tableModel.getAssignment(selectedRow);
		tableModel.removeAssignment(assignment);
	}

	public void valueChanged(ListSelectionEvent e) {
		// Ignores intermediate events while a selection is still changing.
		if (e.getValueIsAdjusting()) {
			return;
		}

		int selectedRow = resourceTable.getSelectedRow();

		deleteButton.setEnabled(selectedRow >= 0);
		// New stays enabled only while there are fewer rows than resources; for example, 3
		// resources and 3 rows disable it.
		newButton.setEnabled(resourceTable.getRowCount() < resources.size());
	}
}
