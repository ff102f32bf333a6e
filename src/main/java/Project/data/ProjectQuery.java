/*
 * Wraps the server's PM_ remote procedures: an instance runs one select over a set of sheets, and
 * the static save and delete methods bind one record's fields as positional parameters and run
 * them through a shared helper. Inserts write the id the server returns back into the record, so a
 * saved record can later be updated or deleted by that id. Runtime failures surface as null rows
 * or a false result rather than as exceptions.
 */
package Project.data;

import Project.Resource;
import Project.ResourceAssignment;
import Project.TaskRelation;

import com.uvc.UVCApplication;
import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;
import com.uvc.database.RemoteProcedureInterface;
import com.uvc.database.ResultSetInterface;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.utils.UVCLogger;

/**
 * The module's data access through the server's remote procedures. A query reads the project
 * data of the given sheets: type 0 resource assignments, 1 resources, 2 relations, 10 project
 * tasks (column layouts as MainPanel reads them). The static methods store one record each; an
 * insert gives the new id to the record saved.
 */
public class ProjectQuery {
    /**
     * Indexed by query type: 0, 1 and 2 choose these names; type 10 is handled apart.
     */
    private static final String[] PROCEDURES = {"PM_SelectAssignments", "PM_SelectResources", "PM_SelectRelations"};

    private final int type;
    private final GroupFolderData[] folders;
    private final UVCApplication application;

    public ProjectQuery(int type, UserInfoData[] users, GroupFolderData[] folders, UVCApplication application) {
        this.type = type;
        this.folders = folders;
        this.application = application;
    }

    public ProjectQuery(int type, UserInfoData[] users, GroupFolderData[] folders, boolean projectTasks,
            UVCApplication application) {
        this(type, users, folders, application);
    }

    /**
     * The rows of the sheets, or null when the server fails. Each folder names its owner, so the
     * sheets are passed as ",user:folder," pairs.
     */
    public ResultSetInterface execute() {
        StringBuilder sheets = new StringBuilder(",");
        for (GroupFolderData folder : folders) {
            // Null folders are skipped; folders 7 and 9 of user 3 give ",3:7,3:9,", and an empty
            // array gives ",".
            if (folder != null) sheets.append(folder.getUserCode()).append(':').append(folder.getFolderCode()).append(',');
        }
        // type must be 0, 1, 2 or 10; any other value indexes past PROCEDURES before the try is
        // entered.
        RemoteProcedureInterface procedure = application.getGlobalPool().getRemoteProcedure(
                type == 10 ? "PM_SelectProjectTasks" : PROCEDURES[type], 1, null);
        try {
            procedure.setParamValue(0, sheets.toString());
            return procedure.executeQuery();
        } catch (RuntimeException e) {
            UVCLogger.log(e, "ProjectQuery " + type, false);
            return null;
        } finally {
            procedure.close();
        }
    }

    /** Stores a resource: operation 0 inserts it, 1 updates it. */
    public static boolean saveResource(GlobalPoolInterface pool, int operation, Resource resource, boolean showWarning) {
        RemoteProcedureInterface procedure = pool.getRemoteProcedure(operation == 0 ? "PM_InsertResource" : "PM_UpdateResource", 7, null);
        // Parameters 0 to 5 carry the same fields for insert and update; only the update adds the
        // code at 6 to pick the row.
        procedure.setParamValue(0, resource.userCode);
        procedure.setParamValue(1, resource.folderCode);
        procedure.setParamValue(2, resource.linkType);
        procedure.setParamValue(3, resource.linkCode);
        procedure.setParamValue(4, resource.progress);
        procedure.setParamValue(5, resource.name);
        if (operation != 0) procedure.setParamValue(6, resource.code);
        int id = run(procedure, operation == 0, showWarning);
        // Only a successful insert changes the resource; an update's result is a row count and
        // leaves code as it was.
        if (operation == 0 && id > 0) resource.code = id;
        return id > 0;
    }

    public static boolean deleteResource(GlobalPoolInterface pool, Resource resource) {
        RemoteProcedureInterface procedure = pool.getRemoteProcedure("PM_DeleteResource", 1, null);
        procedure.setParamValue(0, resource.code);
        // Deletion always shows the server's warnings.
        return run(procedure, false, true) > 0;
    }

    /** Stores a relation: operation 0 inserts it, 1 updates it. */
    public static boolean saveRelation(GlobalPoolInterface pool, int operation, TaskRelation relation) {
        RemoteProcedureInterface procedure = pool.getRemoteProcedure(operation == 0 ? "PM_InsertRelation" : "PM_UpdateRelation", 8, null);
        procedure.setParamValue(0, relation.userCode);
        procedure.setParamValue(1, relation.linkType);
        procedure.setParamValue(2, relation.predecessorId);
        procedure.setParamValue(3, relation.taskId);
        procedure.setParamValue(4, relation.colorIndex);
        procedure.setParamValue(5, relation.fromPosition);
        procedure.setParamValue(6, relation.toPosition);
        // As with resources, only the update binds the relation's id, at index 7.
        if (operation != 0) procedure.setParamValue(7, relation.linkId);
        int id = run(procedure, operation == 0, true);
        // A new relation gets its linkId here, which it needs before deleteRelation or an update
        // can address it.
        if (operation == 0 && id > 0) relation.linkId = id;
        return id > 0;
    }

    public static boolean deleteRelation(GlobalPoolInterface pool, TaskRelation relation) {
        RemoteProcedureInterface procedure = pool.getRemoteProcedure("PM_DeleteRelation", 1, null);
        procedure.setParamValue(0, relation.linkId);
        return run(procedure, false, true) > 0;
    }

    /** Stores an assignment: operation 0 inserts it, 1 updates it. */
    public static boolean saveAssignment(GlobalPoolInterface pool, int operation, ResourceAssignment assignment) {
        RemoteProcedureInterface procedure = pool.getRemoteProcedure(operation == 0 ? "PM_InsertAssignment" : "PM_UpdateAssignment", 5, null);
        procedure.setParamValue(0, assignment.projectCode);
        procedure.setParamValue(1, assignment.resourceCode);
        procedure.setParamValue(2, assignment.userCode);
        procedure.setParamValue(3, assignment.units);
        // The stored code of an existing assignment, at index 4, selects the row on update.
        if (operation != 0) procedure.setParamValue(4, assignment.storedCode);
        int id = run(procedure, operation == 0, true);
        if (operation == 0 && id > 0) assignment.storedCode = id;
        return id > 0;
    }

    public static boolean deleteAssignment(GlobalPoolInterface pool, ResourceAssignment assignment) {
        RemoteProcedureInterface procedure = pool.getRemoteProcedure("PM_DeleteAssignment", 1, null);
        procedure.setParamValue(0, assignment.storedCode);
        return run(procedure, false, true) > 0;
    }

    /** The module keeps no project data of its own beside the server's; the host's local cache is cleared by its caller. */
    public static void clearCache(GlobalPoolInterface pool, int userCode) {
    }

    /** The new id of an insert, or the rows changed; 0 when the server fails. */
    private static int run(RemoteProcedureInterface procedure, boolean insert, boolean showWarning) {
        procedure.setShowWarningMessage(showWarning);
        try {
            // Insert returns the new id and update the count of changed rows, so every caller
            // reads a positive result as success; an update that matches no row reports false.
            return insert ? procedure.executeInsert() : procedure.executeUpdate();
        } catch (RuntimeException e) {
            // Errors are logged only when warnings are shown; the result is 0 either way.
            if (showWarning) UVCLogger.log(e, "ProjectQuery", false);
            return 0;
        } finally {
            procedure.close();
        }
    }
}
