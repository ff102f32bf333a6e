/*
 * List-backed table model whose rows are TaskRelation links for RelationshipsPanel, with columns
 * for from position, predecessor task, to position, link type and link colour. Edits read the
 * panel's combos and mark a row as changed by setting its taskId to 0. The predecessor choices are
 * not filtered: every row is offered the panel's candidateTasks. Stored links that are removed are
 * kept in removedLinks for deletion on save.
 */
package Project;

import com.uvc.ui.ListComboBoxModel;
import com.uvc.ui.column.ColumnSpec;
import com.uvc.ui.table.ListTableModel;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

import locale.LocaleResources;

/**
 * Table model whose rows are TaskRelation objects. Links removed after they were stored are kept aside
 * so they can be deleted on save.
 */
class TaskLinkTableModel extends ListTableModel {
	final ColumnSpec[] columns;
	final RelationshipsPanel parentPanel;
	private final ArrayList removedLinks;
	private final ProjectTask blankTask;
	
	TaskLinkTableModel(RelationshipsPanel panel) {
		super(panel.table);

		parentPanel = panel;
		columns = new ColumnSpec[] {
			new ColumnSpec(null, parentPanel.bundle.getString("From_Position"), 50, 10, true),
			new ColumnSpec(null, parentPanel.bundle.getString("Task_Name"), 250, 10, true),
			new ColumnSpec(null, parentPanel.bundle.getString("To_Position"), 50, 10, true),
			new ColumnSpec(null, parentPanel.bundle.getString("Type"), 50, 10, true),
			new ColumnSpec(null, parentPanel.bundle.getString("Link_Color"), 50, 10, true),
		};
		blankTask = new ProjectTask();
		removedLinks = new ArrayList();
		this.setRows(new ArrayList());
		this.setColumns(columns);
	}

	ArrayList getRemovedLinks() {
		return removedLinks;
	}

	void addLink() {
		// A new link takes the first candidate task as its predecessor; nothing is added when
		// there are no candidates.
		TaskRelation link = new TaskRelation(0, parentPanel.folderData.getUserCode(), 0, 0, 0, 0, 0, 0);
		ArrayList list = parentPanel.tableModel.getTaskList(link);
	
		if (list.isEmpty()) {
			return;
		}
		link.predecessorId = ((ProjectTask) list.get(0)).getId();
		this.getRows().add(link);
		int index = this.getRows().size();
		rowsAdded(index - 1, index - 1);
		parentPanel.table.setRowSelectionInterval(index - 1, index - 1);
		Rectangle r = parentPanel.table.getCellRect(index - 1, 0, false);
		if (r != null) {
			parentPanel.table.scrollRectToVisible(r);
		}
	}

	void removeLink(TaskRelation link) {
		// Removal is by reference, so only this row object leaves the list.
		this.getRows().removeIf(row -> row == link);
		// Only links already stored need to be deleted on save
		if (link.linkId != 0) {
			removedLinks.add(link);
		}
		fireTableDataChanged();
	}

	TaskRelation getLink(int index) {
		return (TaskRelation) this.getRows().get(index);
	}

	public boolean isCellEditable(int row, int column) {
		if (row >= 0 && column == 1) {
			// Only the task column reloads its combo, from the same candidate list for every row.
			parentPanel.taskCombo.setModel(new ListComboBoxModel(parentPanel.tableModel.getTaskList((TaskRelation) this.getRows().get(row))));
		}
		return true;
	}

	/**
	 * Returns the panel's own list, not a filtered copy.
	 */
	private ArrayList getTaskList(TaskRelation link) {
		return parentPanel.candidateTasks;
	}

	/**
	 * The new value is read from the panel's combos, not from the value argument. Any real change
	 * resets taskId to 0.
	 */
	public void setValueAt(Object value, int row, int column) {
		TaskRelation link = (TaskRelation) this.getRows().get(row);

		switch (column) {
		case 0:
			if (link.fromPosition != TaskRelation.positionFromIndex(parentPanel.positionCombo.getSelectedIndex())) {
				link.taskId = 0;
				link.fromPosition = TaskRelation.positionFromIndex(parentPanel.positionCombo.getSelectedIndex());
				// Both positions are either unset or set together
				if (link.fromPosition == 0 && link.toPosition != 0) {
					link.toPosition = 0;
				} else if (link.fromPosition != 0 && link.toPosition == 0) {
					link.toPosition = TaskRelation.positionFromIndex(1);
				}
				// The whole row is refreshed because the to-position cell may have changed as
				// well.
				fireTableRowsUpdated(row, row);
			}
			break;
		case 1:
			// An empty task selection leaves the row unchanged.
			if (parentPanel.taskCombo.getSelectedItem() == null) {
				return;
			}
			if (link.predecessorId != (((ProjectTask) parentPanel.taskCombo.getSelectedItem()).getId())) {
				link.taskId = 0;
				link.predecessorId = ((ProjectTask) parentPanel.taskCombo.getSelectedItem()).getId();
			}
			break;
		case 2:
			if (link.toPosition != TaskRelation.positionFromIndex(parentPanel.endPositionCombo.getSelectedIndex())) {
				link.taskId = 0;
				link.toPosition = TaskRelation.positionFromIndex(parentPanel.endPositionCombo.getSelectedIndex());
				if (link.toPosition == 0 && link.fromPosition != 0) {
					link.fromPosition = 0;
				} else if (link.toPosition != 0 && link.fromPosition == 0) {
					link.fromPosition = TaskRelation.positionFromIndex(1);
				}
				fireTableRowsUpdated(row, row);
			}
			break;
		case 3:
			// Link type and colour are stored as the combos' selected indexes.
			if (link.linkType != parentPanel.typeCombo.getSelectedIndex()) {
				link.taskId = 0;
				link.linkType = parentPanel.typeCombo.getSelectedIndex();
			}
			break;
		case 4:
			if (link.colorIndex != parentPanel.colorCombo.getSelectedIndex()) {
				link.taskId = 0;
				link.colorIndex = parentPanel.colorCombo.getSelectedIndex();
			}
			break;
		}
	}
	
	public Object getCellValue(Object obj, int column) {
		TaskRelation link = (TaskRelation) obj;
		switch (column) {
			case 0:
				return TaskRelation.positionName(link.fromPosition);
			case 1:
				// A task code that is not in candidateTasks shows as the blank item.
				Iterator iterator = parentPanel.candidateTasks.iterator();
				while (iterator.hasNext()) {
					ProjectTask task = (ProjectTask) iterator.next();
					if (task.getId() == link.predecessorId) {
						return task;
					}
				}
				return blankTask;
			case 2:
				return TaskRelation.positionName(link.toPosition);
			case 3:
				// Types 0 to 4 index the ProjectLinkType names; a larger value shows blank.
				if (link.linkType <= 4) {
					return LocaleResources.getStringArray("ProjectLinkType")[link.linkType];
				}
				return "";
			case 4:
				// Colour indexes above 4 also show blank.
				if (link.colorIndex <= 4) {
					return parentPanel.colorNames[link.colorIndex];
				}
				return "";
		}
		return "";
	}

	String getTableName() {
		return "Link Table";
	}
}
