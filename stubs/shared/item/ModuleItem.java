// Stand-in for the host's item base type (model.item.Item, core.data.DataItem): an item one module hands to another.
package shared.item;

import java.util.Date;

public abstract class ModuleItem {
    public int folderId;

    public abstract int getId();

    /** The owner's user code. */
    public abstract int getUserCode();

    public int getFolderId() {
        return folderId;
    }

    public abstract String getTitle();

    /** The item's subject line. */
    public abstract String getText();

    public abstract String getCategories();

    /** True when the item is read-only. */
    public abstract boolean isLocked();

    public abstract Date getStartDate();

    public abstract void setStartDate(Date date);

    public abstract Date getEndDate();

    public abstract void setEndDate(Date date);
}
