/*
 * Serializable, read-only description of how one role is set up on import: its name, the show,
 * required and allow-multiple flags, and a default assignee. Its one lookup resolves the role name
 * to a group object ID within a list of project group member views.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.view.ProjectGroupMemberView;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Vector;

public class ImportRoleSetup implements Serializable {
    private static final long serialVersionUID = 4132133298960691371L;

    private String _roleName;
    private boolean _show;
    private boolean _required;
    private boolean _allowMultiple;
    private String _defaultAssignee;

    public ImportRoleSetup(String roleName, boolean show, boolean required, boolean allowMultiple, String defaultAssignee) {
        _roleName = roleName;
        _show = show;
        _required = required;
        _allowMultiple = allowMultiple;
        _defaultAssignee = defaultAssignee;
    }

    /**
     * Scans the list in order and returns the object ID of the first group whose name equals the
     * role name, ignoring case. For example, "Reviewer" matches a group named "REVIEWER". Members
     * with no group or a null group name are skipped. Returns null when the list or the role name
     * is null, or when nothing matches.
     */
    public String getRoleID(Vector<ProjectGroupMemberView> roleList) throws SQLException, Exception {
        if (roleList == null || _roleName == null) {
            return null;
        } else {
            for (ProjectGroupMemberView pgmv : roleList) {
                Group role = pgmv.getGroup();
                if (role != null && role.getName() != null && role.getName().equalsIgnoreCase(_roleName)) {
                    return role.getObjectID();
                }
            }
            return null;
        }
    }

    public String getRoleName() {
        return _roleName;
    }

    public boolean isShow() {
        return _show;
    }

    public boolean isRequired() {
        return _required;
    }

    public boolean isAllowMultiple() {
        return _allowMultiple;
    }

    public String getDefaultAssignee() {
        return _defaultAssignee;
    }

}
