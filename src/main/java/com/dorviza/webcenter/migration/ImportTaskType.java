/*
 * Holds one task type being imported, along with its statuses, main assignee settings, due date
 * attribute name, dashboard names, base64 icons and view specifications, each kept by a plain
 * setter and getter. Two instances are equal when their task type names match with case ignored,
 * so a set or map keyed by these objects keeps one entry per name. The static getErrorMesage turns
 * a prefixed key for a missing item into a readable "Workflow incomplete" message.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.src.root.WcStatus;
import com.dorviza.webcenter.src.root.WcTaskType;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ImportTaskType extends ImportObject {

    private static final long serialVersionUID = 7526472295622776148L;

    /**
     * Starts as an empty WcTaskType, so equals and hashCode can read a name before setTaskType is
     * called. That name is null until it is set.
     */
    private WcTaskType taskType = new WcTaskType();
    /**
     * The setter keeps the Vector it is given, not a copy, so changes the caller makes later show
     * up here.
     */
    private Vector<WcStatus> statuses;
    private String mainAssigneeName;
    private boolean mainAssigneeIsRole;
    /**
     * Stored as a name; nothing in this class resolves it to an attribute.
     */
    private String dueDateAttributeName;
    private String dashboardName;
    private String creationDashboardName;
    private String executionDashboardName;
    private String base64EncodedIcon;
    private Map<String, String> base64EncodedStatusIcons;
    private List<ImportTaskTypeSpecificationView> taskViewSpecifications;

    /**
     * Compares objects based on the taskTypeName.
     * 
     */
    @Override
    public boolean equals(Object obj) {
        // Only the task type name takes part in the comparison. Statuses, icons, dashboards and
        // the other fields are ignored, so two imports of "Review" and "REVIEW" count as the same
        // entry.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ImportTaskType other = (ImportTaskType) obj;
        String name = this.getTaskType().getTaskTypeName();
        // Two null names are equal. A null name never equals a non-null one, because the null case
        // is checked before equalsIgnoreCase is called on this side.
        return name == null ? other.getTaskType().getTaskTypeName() == null
                : name.equalsIgnoreCase(other.getTaskType().getTaskTypeName());
    }

    @Override
    public int hashCode() {
        String name = this.taskType.getTaskTypeName();
        // Lower-cases the name so that names equal under equalsIgnoreCase, such as "Review" and
        // "REVIEW", give the same hash. A null name hashes to 0, which matches the
        // null-equals-null rule in equals.
        return name == null ? 0 : name.toLowerCase().hashCode();
    }

    public void setTaskType(WcTaskType value) {
        taskType = value;
    }

    public WcTaskType getTaskType() {
        return taskType;
    }

    public void setStatuses(Vector<WcStatus> values) {
        statuses = values;
    }

    public void setTaskViewSpecifications(List<ImportTaskTypeSpecificationView> taskViewSpecifications) {
        this.taskViewSpecifications = taskViewSpecifications;
    }
    
    public List<ImportTaskTypeSpecificationView> getTaskViewSpecifications(){
        return this.taskViewSpecifications;
    }

    public Vector<WcStatus> getStatuses() {
        return statuses;
    }

    /**
     * Name and role flag are set in one call so they always describe the same assignee: a true
     * flag means the name refers to a role.
     */
    public void setMainAssigneeSettings(String name, boolean isRole) {
        mainAssigneeName = name;
        mainAssigneeIsRole = isRole;
    }

    public String getMainAssigneeName() {
        return mainAssigneeName;
    }

    public boolean getMainAssigneeIsRole() {
        return mainAssigneeIsRole;
    }

    public void setDueDateAttributeName(String name) {
        dueDateAttributeName = name;
    }

    public String getDueDateAttributeName() {
        return dueDateAttributeName;
    }

    public void setBase64EncodedIcon(String base64EncodedIcon) {
        this.base64EncodedIcon = base64EncodedIcon;
    }

    public String getBase64EncodedIcon() {
        return base64EncodedIcon;
    }

    public Map<String, String> getBase64EncodedStatusIcons() {
        return base64EncodedStatusIcons;
    }

    public void setBase64EncodedStatusIcons(Map<String, String> base64EncodedStatusIcons) {
        this.base64EncodedStatusIcons = base64EncodedStatusIcons;
    }

    public String getDashboardName() {
        return dashboardName;
    }

    public void setDashboardName(String dashboardName) {
        this.dashboardName = dashboardName;
    }

    public String getCreationDashboardName() {
        return creationDashboardName;
    }

    public void setCreationDashboardName(String creationDashboardName) {
        this.creationDashboardName = creationDashboardName;
    }

    public String getExecutionDashboardName() {
        return executionDashboardName;
    }

    public void setExecutionDashboardName(String executionDashboardName) {
        this.executionDashboardName = executionDashboardName;
    }

    /**
     * The key's prefix picks the kind of item, and the text after the prefix is appended as its
     * name. For example, "usr.42" gives "Workflow incomplete, missing user 42" and
     * "taskstatus.Done" gives "Workflow incomplete, missing status Done".
     */
    public static String getErrorMesage(String missingItem) {
        final String TASKTYPE = "tasktype.";
        final String USER = "usr.";
        final String GROUP = "grp.";
        final String ROLE = "role.";
        final String ATTIBUTE = "att.";
        final String SPEC = "spec.";
        final String DOCREFATTR = "docrefatt.";
        final String TASKSTATUS = "taskstatus.";
        final String PROJSTATUS = "projectstatus.";
        final String WFCONN = "workflowconnection.";
        final String PROJECT = "proj.";
        final String TASK = "task.";
        final String MISSINGITEMSTR = "Workflow incomplete, missing";

        // The prefixes cannot overlap, because each one ends in a dot ("task." does not match
        // "tasktype.x"). So the order of these checks does not change the result.
        if (missingItem != null) {
            if (missingItem.startsWith(TASKTYPE)) {
                return MISSINGITEMSTR + " task type " + missingItem.substring(TASKTYPE.length());
            } else if (missingItem.startsWith(USER)) {
                return MISSINGITEMSTR + " user " + missingItem.substring(USER.length());
            } else if (missingItem.startsWith(GROUP)) {
                return MISSINGITEMSTR + " group " + missingItem.substring(GROUP.length());
            } else if (missingItem.startsWith(ROLE)) {
                return MISSINGITEMSTR + " role " + missingItem.substring(ROLE.length());
            } else if (missingItem.startsWith(ATTIBUTE)) {
                return MISSINGITEMSTR + " attribute " + missingItem.substring(ATTIBUTE.length());
            } else if (missingItem.startsWith(SPEC)) {
                return MISSINGITEMSTR + " specification " + missingItem.substring(SPEC.length());
            } else if (missingItem.startsWith(DOCREFATTR)) {
                return MISSINGITEMSTR + " document ref attribute " + missingItem.substring(DOCREFATTR.length());
            } else if (missingItem.startsWith(TASKSTATUS)) {
                return MISSINGITEMSTR + " status " + missingItem.substring(TASKSTATUS.length());
            } else if (missingItem.startsWith(PROJSTATUS)) {
                return MISSINGITEMSTR + " project status " + missingItem.substring(PROJSTATUS.length());
            } else if (missingItem.startsWith(WFCONN)) {
                return MISSINGITEMSTR + " workflow connection " + missingItem.substring(WFCONN.length());
            } else if (missingItem.startsWith(PROJECT)) {
                return MISSINGITEMSTR + " project " + missingItem.substring(PROJECT.length());
            } else if (missingItem.startsWith(TASK)) {
                return MISSINGITEMSTR + " task " + missingItem.substring(TASK.length());
            }
        }

        // A null key, or one with none of the known prefixes, is returned unchanged, so callers
        // may get null back.
        return missingItem;
    }
}
