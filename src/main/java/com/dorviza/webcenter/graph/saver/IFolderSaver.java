/*
 * Refuses placeholder creation for folders: insertPlaceholder always throws
 * UnsupportedOperationException, so a folder reference cannot be stubbed during import.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.src.root.Folder;

import java.util.Optional;

public interface IFolderSaver extends IEntitySaver<Folder>
{
	@Override
	default Folder insertPlaceholder(EntityReference reference, Optional<Folder> source) throws Exception
	{
		throw new UnsupportedOperationException("Cannot create a placeholder for a folder");
	}
}
