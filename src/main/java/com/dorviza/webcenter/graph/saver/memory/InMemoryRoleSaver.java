/*
 * Saves roles, which are stored as groups under the ROLE entity type, and keeps their role-to-role
 * assignment rights in step. Insert and update both run the inherited store step, report the
 * resulting object id for the source reference, and then save the rights.
 */
package com.dorviza.webcenter.graph.saver.memory;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.saver.IRoleSaver;
import com.dorviza.webcenter.graph.saver.impl.RoleToRoleAssignRightSaver;
import com.dorviza.webcenter.src.root.Group;
import com.google.inject.Inject;

public class InMemoryRoleSaver extends InMemoryGenericGroupSaver<Group> implements IRoleSaver {
  @Inject private RoleToRoleAssignRightSaver assignRightSaver;

  @Override
  protected void copy(Group source, Group target) {
    target.copy(source);
  }

  @Override
  public Group insert(EntityReference sourceReference, Group data) throws Exception {
    final Group result = super.insert(data);
    onObjectIDChange(sourceReference, result.getObjectID(), result);

    assignRightSaver.saveRights(data, null);
    return result;
  }

  @Override
  public Group update(EntityReference sourceReference, Group data, ImportData<Group> existing)
      throws Exception {
    // The two-argument inherited update is called here, so the admin-rights clearing of the
    // generic group update does not run for roles.
    final Group result = super.update(data, existing);

    onObjectIDChange(sourceReference, result.getObjectID(), result);
    // A placeholder counts as no previous role, so its rights are saved as new.
    assignRightSaver.saveRights(data, existing.isPlaceHolder() ? null : existing.getData());
    return result;
  }

  @Override
  protected EntityType getType() {
    return EntityType.ROLE;
  }
}
