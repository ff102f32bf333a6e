// Stand-in for the host's task item type: a ModuleItem with the fields the task search reads.
package shared.item;

import java.util.Date;

public abstract class TaskItem extends ModuleItem {
    public short priority;
    public short status;

    public abstract float getPercentComplete();

    public abstract Date getDueDate();

    public abstract String getDescription();

    public abstract String getNotes();
}
