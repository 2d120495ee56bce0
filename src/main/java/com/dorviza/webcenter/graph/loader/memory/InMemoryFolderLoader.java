/*
 * Loads folders through the in-memory loader base under the FOLDER type. Permission queries are
 * answered from the user and group permission collections already held on the folder object, with
 * no further lookups.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IFolderLoader;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.FolderGroupPermission;
import com.dorviza.webcenter.src.root.FolderUserPermission;

import java.util.Collection;

public class InMemoryFolderLoader extends InMemoryLoader<Folder> implements IFolderLoader
{
  @Override
  protected EntityType getType()
  {
    return EntityType.FOLDER;
  }

  @Override
  public Collection<FolderUserPermission> loadUserPermissions(Folder folder)
  {
    return folder.getUserPermissions();
  }

  @Override
  public Collection<FolderGroupPermission> loadGroupPermissions(Folder folder)
  {
    return folder.getGroupPermissions();
  }
}
