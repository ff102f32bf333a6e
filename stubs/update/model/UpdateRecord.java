// Stand-in for the host's field-update record: a new task (operation 1) created from one field value.
package update.model;

public class UpdateRecord {
    public int createdBy;
    public int modifiedBy;
    /** 5 task, 6 group. */
    public int itemType;
    /** The subject. */
    public String value;
    /** The description. */
    public String itemKey;
    public int operation;
    /** The new task's id, after the insert. */
    public int code;
}
