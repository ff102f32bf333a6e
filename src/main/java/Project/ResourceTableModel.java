/*
 * List-backed table model whose rows are ResourceAssignment objects, shown as a Resource column
 * and a Unit column for ResourcePanel. Any edit that changes a value sets the row's projectCode to
 * 0, which ResourcePanel treats as unsaved. Column 0 is edited through the panel's shared
 * resourceCombo; isCellEditable refills it with the resources not used by other rows, so the edits
 * it offers leave each resource in at most one row. Stored rows that are removed are kept in
 * removedAssignments so save can delete them.
 */
package Project;

import com.uvc.ui.ListComboBoxModel;
import com.uvc.ui.column.ColumnSpec;
import com.uvc.ui.table.ListTableModel;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

class ResourceTableModel extends ListTableModel {
	final ColumnSpec[] columns;
	final ResourcePanel parentPanel;
	private final ArrayList removedAssignments;
	private final Resource blankResource;

	ResourceTableModel(ResourcePanel panel) {
		super(panel.resourceTable);

		this.parentPanel = panel;

		columns = new ColumnSpec[] {
				new ColumnSpec(null, parentPanel.bundle.getString("Resource"), 250, 10, true),
				new ColumnSpec(null, parentPanel.bundle.getString("Unit"), 50, 10, true) };

		this.blankResource = new Resource();

		removedAssignments = new ArrayList();
		this.setRows(new ArrayList());
		this.setColumns(columns);
	}

	ArrayList getRemovedAssignments() {
		return removedAssignments;
	}

	void addAssignment() {
		// A new row has storedCode 0 and units 100 and takes the first free resource; nothing is
		// added when every resource is already used.
		ResourceAssignment assignment = new ResourceAssignment(0, 0, 0,	parentPanel.folderData.getUserCode(), 100);

		ArrayList list = parentPanel.tableModel.getAvailableResources(assignment);

		if (list.isEmpty()) {
			return;
		}
		assignment.resourceCode = ((Resource) list.get(0)).code;
		this.getRows().add(assignment);

		int index = this.getRows().size();
		this.rowsAdded(index - 1, index - 1);
		parentPanel.resourceTable.setRowSelectionInterval(index - 1, index - 1);

		Rectangle r = parentPanel.resourceTable.getCellRect(index - 1, 0, false);

		if (r != null) {
			parentPanel.resourceTable.scrollRectToVisible(r);
		}
	}

	void removeAssignment(ResourceAssignment assignment) {
		// Removal is by reference, because equals treats all unsaved rows as the same.
		this.getRows().removeIf(row -> row == assignment);

		// Only assignments already stored need to be deleted on save
		if (assignment.storedCode != 0) {
			removedAssignments.add(assignment);
		}
		fireTableDataChanged();
	}

	ResourceAssignment getAssignment(int index) {
		return (ResourceAssignment) this.getRows().get(index);
	}

	/**
	 * Every cell is editable; asking about column 0 also reloads the combo with the choices for
	 * that row.
	 */
	public boolean isCellEditable(int row, int column) {
		if (row >= 0 && column == 0) {
			ArrayList list = parentPanel.tableModel.getAvailableResources((ResourceAssignment) this.getRows().get(row));
			parentPanel.resourceCombo.setModel(new ListComboBoxModel(list));
		}
		return true;
	}

	// Resources not yet assigned in any other row
	private ArrayList getAvailableResources(ResourceAssignment assignment) {
		// Example: with resources A, B and C and rows using A and B, the row holding B gets B and
		// C, since only other rows exclude a resource.
		ArrayList list = new ArrayList(parentPanel.resources.size());
		Iterator iterator = parentPanel.resources.iterator();

		while (iterator.hasNext()) {
			Resource resource = (Resource) iterator.next();
			boolean resourceUsed = false;
			Iterator assignmentIterator = this.getRows().iterator();

			while (assignmentIterator.hasNext()) {
				ResourceAssignment other = (ResourceAssignment) assignmentIterator.next();

				if (other == assignment) {
					continue;
				}

				if (other.resourceCode == resource.code) {
					resourceUsed = true;
					break;
				}
			}

			if (!resourceUsed) {
				list.add(resource);
			}
		}

		return list;
	}

	public void setValueAt(Object value, int row, int column) {
		ResourceAssignment assignment = (ResourceAssignment) this.getRows().get(row);

		switch (column) {
		case 0:
			// The new resource is read from the combo rather than from value, and only a real
			// change marks the row.
			if (assignment.resourceCode != ((Resource) parentPanel.resourceCombo.getSelectedItem()).code) {
				assignment.projectCode = 0;
				assignment.resourceCode = ((Resource) parentPanel.resourceCombo.getSelectedItem()).code;
			}
			break;
		case 1:
			// Any units edit marks the row as changed, even when the number is unchanged; value
			// must be a Float.
			assignment.projectCode = 0;
			assignment.units = ((Float) value).floatValue();
			break;
		}
	}

	/**
	 * An assignment whose resource code is not in resources shows as the blank resource; other
	 * columns return an empty string.
	 */
	public Object getCellValue(Object obj, int column) {
		ResourceAssignment assignment = (ResourceAssignment) obj;

		switch (column) {
		case 0:
			Iterator iterator = parentPanel.resources.iterator();
			while (iterator.hasNext()) {
				Resource resource = (Resource) iterator.next();
				if (resource.code == assignment.resourceCode) {
					return resource;
				}
			}
			// A resource code that is not in resources shows as the blank resource.
			return blankResource;
		case 1:
			return Float.valueOf(assignment.units);
		}
		return "";
	}

	String getTableName() {
		return "Link Table";
	}
}
