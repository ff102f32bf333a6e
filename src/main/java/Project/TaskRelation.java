/*
 * Value holder for one link between two tasks, with a copy constructor and helpers that map the
 * localized anchor list to stored positions and back; identity is linkId alone.
 */
package Project;

import locale.LocaleResources;

/**
 * A relation (link) from the predecessor task to the task that follows it. linkType follows the
 * "ProjectLinkType" order (0 none, 1 start, 2 end, 3 end to start, 4 start to start); the
 * positions are the link's anchors, 0 when unset. linkId 0 means not stored yet.
 */
public class TaskRelation {
    public int linkId, userCode, linkType, predecessorId, taskId, colorIndex, fromPosition, toPosition;

    public TaskRelation(int linkId, int userCode, int linkType, int predecessorId, int taskId, int colorIndex,
            int fromPosition, int toPosition) {
        this.linkId = linkId;
        this.userCode = userCode;
        this.linkType = linkType;
        this.predecessorId = predecessorId;
        this.taskId = taskId;
        this.colorIndex = colorIndex;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    public TaskRelation(TaskRelation other) {
        this(other.linkId, other.userCode, other.linkType, other.predecessorId, other.taskId, other.colorIndex,
                other.fromPosition, other.toPosition);
    }

    /** The anchor stored for an entry of the "ProjectLinkPosition" list. */
    public static int positionFromIndex(int index) {
        // A negative index such as -1 is stored as 0, the unset anchor.
        return Math.max(index, 0);
    }

    public static String positionName(int position) {
        String[] names = LocaleResources.getStringArray("ProjectLinkPosition");
        // Positions past the end of the localized list give an empty name.
        return position < names.length ? names[position] : "";
    }

    public boolean equals(Object o) {
        // Every relation not yet stored has linkId 0, so all such relations are equal to each
        // other and share one hash.
        return (o instanceof TaskRelation) && ((TaskRelation) o).linkId == linkId;
    }

    public int hashCode() {
        return linkId;
    }
}
