/*
 * Base in-memory saver for group-like entities. It adds reference-aware insert and update on top
 * of the inherited saver. Update empties the stored group's admin rights before the inherited
 * update runs. New keys come from one static counter shared by every subclass.
 */
package com.dorviza.webcenter.graph.saver.memory;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.memory.InMemorySaver;
import com.dorviza.webcenter.graph.saver.IGenericGroupSaver;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.util.IdGenerator;

public abstract class InMemoryGenericGroupSaver<T extends Group> extends InMemorySaver<T>
    implements IGenericGroupSaver<T> {
  private static int keyGenerator = 0;

  @Override
  public T update(EntityReference sourceReference, T data, ImportData<T> existing)
      throws Exception {
    EntityTypes.group.safeCastResolved(existing.getData()).getAdminRights().clear();
    return super.update(data, existing);
  }

  @Override
  public T insert(EntityReference sourceReference, T data) throws Exception {
    return super.insert(data);
  }

  @Override
  protected String generateInsertionKey() {
    // The counter is incremented before use, so the first key is built from 1.
    return IdGenerator.buildId(20, ++keyGenerator);
  }
}
