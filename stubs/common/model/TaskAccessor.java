// Stand-in for the host's recipient sub-record of a task; code is the task id when the task has recipients, else 0.
package common.model;

public class TaskAccessor {
    public int code;
}
