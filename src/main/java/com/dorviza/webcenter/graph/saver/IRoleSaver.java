/*
 * Role saver defaults: one creates an empty role named after the reference key, and the other
 * updates assign-right links when a role's object ID changes.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.RoleToRoleAssignRight;

import java.util.Optional;

public interface IRoleSaver extends IGenericGroupSaver<Group> {


    /**
     * For each assign right of the role, the assignee role ID getter and setter are passed to
     * ImportUtils.updateIdField, together with the old reference and the new ID.
     */
    default void onObjectIDChange(EntityReference sourceReference, String newId, Group data) {
        for (RoleToRoleAssignRight right : EntityTypes.role.safeCastResolved(data).getAssignRights()) {
            ImportUtils.updateIdField(sourceReference, newId, right::getAssigneeRoleId, right::setAssigneeRoleId);
        }
    }

    default Group createEmpty(EntityReference reference, Optional<Group> sourceData) {
        // The role instance comes from EntityTypes, and only its name is set from the reference
        // key.
        Group result = EntityTypes.role.newInstance();
        result.setName(reference.getKey());
        return result;
    }


}
