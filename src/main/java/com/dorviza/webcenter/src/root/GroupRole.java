/*
 * Links one group ID to one role definition ID, both starting empty; setters flag the record
 * modified only when StringUtils.compare reports a difference.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;

public class GroupRole extends BaseObject {

    private static final long serialVersionUID = 3943627889809339408L;
    protected String _groupID = "";
    protected String _roleID = "";

    @Override
    public void clear() {
        super.clear();

        _groupID = "";
        _roleID = "";
    }

    public String getRoleDefinitionID() {
        return _roleID;
    }

    public String getGroupID() {
        return _groupID;
    }

    public void setRoleDefinitionID(String roleID) {
        if (!StringUtils.compare(roleID, _roleID)) {
            _roleID = roleID;
            _Modified = true;
        }
    }

    public void setGroupID(String groupID) {
        if (!StringUtils.compare(groupID, _groupID)) {
            _groupID = groupID;
            _Modified = true;
        }
    }

    /**
     * Equal only when the inherited compareTo holds and both IDs match exactly; differences in
     * case make two roles unequal.
     */
    public boolean compareTo(GroupRole role) {
        boolean retval = false;
        retval = super.compareTo(role);
        if (retval) {
            retval = (0 == _roleID.compareTo(role.getRoleDefinitionID()))
                    && (0 == _groupID.compareTo(role.getGroupID()));
        }
        return retval;
    }

}
