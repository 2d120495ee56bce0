/*
 * In-memory saver for plain groups. Copying uses the group's own copy method, and the entity type
 * it reports is GROUP.
 */
package com.dorviza.webcenter.graph.saver.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.saver.IGroupSaver;
import com.dorviza.webcenter.src.root.Group;

public class InMemoryGroupSaver extends InMemoryGenericGroupSaver<Group> implements IGroupSaver {

  @Override
  protected void copy(Group source, Group target) {
    target.copy(source);
  }

  @Override
  protected EntityType getType() {
    return EntityType.GROUP;
  }
}
