/*
 * Saves folders in the in-memory store through the inherited saver, then passes each folder to the
 * approval-rule saver. Insert gives that saver null as the previous folder. Update gives it the
 * stored folder, or null when the existing entry is a placeholder.
 */
package com.dorviza.webcenter.graph.saver.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.memory.InMemorySaver;
import com.dorviza.webcenter.graph.saver.IFolderSaver;
import com.dorviza.webcenter.graph.saver.memory.nested.InMemoryComplexApprovalRuleSaver;
import com.dorviza.webcenter.src.root.Folder;
import com.google.inject.Inject;

public class InMemoryFolderSaver extends InMemorySaver<Folder> implements IFolderSaver {
  @Inject
  InMemoryComplexApprovalRuleSaver approvalRuleSaver;

  @Override
  protected void copy(Folder source, Folder target) {
    target.copy(source);
  }

  @Override
  public Folder update(Folder data, ImportData<Folder> existing) throws Exception {
    Folder result = super.update(data, existing);
    approvalRuleSaver.saveFolderRule(data, existing.isPlaceHolder() ? null : existing.getData());
    return result;
  }

  @Override
  public Folder insert(Folder data) throws Exception {
    // The value returned by the inherited insert is not used. The incoming object is returned
    // instead.
    super.insert(data);
    approvalRuleSaver.saveFolderRule(data, null);
    return data;
  }

  @Override
  protected EntityType getType() {
    return EntityType.FOLDER;
  }
}
