/*
 * Saves the rights a role has to assign other roles, diffing the incoming role's assign rights
 * against the stored role's through the injected RoleToRoleAssignRightDiff. The public overload
 * uses this saver as listener, while the protected one lets a caller supply its own listener.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.saver.diff.DiffListener;
import com.dorviza.webcenter.graph.saver.diff.RoleToRoleAssignRightDiff;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.RoleToRoleAssignRight;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Collections;

public class RoleToRoleAssignRightSaver extends GenericDiffSaver<RoleToRoleAssignRight> {

   @Inject
   RoleToRoleAssignRightDiff diffHandler;

   public boolean saveRights(Group role, Group existingRole) {
      return saveRights(role, existingRole, this);
   }

   protected boolean saveRights(Group role, Group existingRole, DiffListener<RoleToRoleAssignRight> listener) {
      Collection<RoleToRoleAssignRight> newValues = EntityTypes.role.safeCastResolved(role).getAssignRights();
      // A null stored role counts as having no rights, which lets a new role go through the same
      // diff path.
      Collection<RoleToRoleAssignRight> existingvalues = existingRole==null
            ? Collections.emptyList()
            : EntityTypes.role.safeCastResolved(existingRole).getAssignRights();

      // When neither role has rights, false is returned without diffing.
      if (newValues.isEmpty() && existingvalues.isEmpty()) { return false; }

      // Each incoming right loses its object ID, takes the incoming role's object ID as assigner,
      // and is marked loaded and modified.
      for (RoleToRoleAssignRight right : newValues) {
         right.setObjectID(null);
         right.setAssignerRoleId(role.getObjectID());
         right.setLoaded(true);
         right.setModified(true);
      }
      return diffHandler.diff(newValues, existingvalues, listener);
   }

}
