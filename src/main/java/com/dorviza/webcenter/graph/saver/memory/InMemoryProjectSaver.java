/*
 * In-memory saver for plain projects. It inherits all insert and update steps from the generic
 * project saver and copies with the project's light copy instead of a full copy.
 */
package com.dorviza.webcenter.graph.saver.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.saver.IProjectSaver;
import com.dorviza.webcenter.src.root.Project;

public class InMemoryProjectSaver extends InMemoryGenericProjectSaver<Project>
    implements IProjectSaver {

  @Override
  protected void copy(Project source, Project target) {
    target.lightCopy(source);
  }

  @Override
  protected EntityType getType() {
    return EntityType.PROJECT;
  }
}
