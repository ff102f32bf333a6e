// Stand-in for the host's alert sub-record of a task; code is the task id when the task has a reminder, else 0.
package common.model;

public class TaskRelations {
    public int code;
}
