/*
 * Builds an empty list named after the reference key and offers a hook for creating a log file.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.WcList;

import java.util.Optional;

public interface IListSaver extends IEntitySaver<WcList>
{
	default WcList createEmpty(EntityReference reference, Optional<WcList> source)
	{
		WcList list = new WcList();
		list.setName(reference.getKey());
		return list;
	}

	/**
	 * Does nothing by default; an implementation can override it to act on the given document,
	 * version, folder id, list manager project and file.
	 */
	default void createLogFile(Document document, DocVersion logDocVersion, String folderId, Project listManager, RemoteFile file)
	{
	}
}
