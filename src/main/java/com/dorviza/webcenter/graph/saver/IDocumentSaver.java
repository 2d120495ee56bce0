/*
 * Refuses placeholder creation for documents: insertPlaceholder always throws
 * UnsupportedOperationException, so a document cannot be stubbed by a placeholder during import.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.src.root.Document;

import java.util.Optional;

public interface IDocumentSaver extends IEntitySaver<Document>
{
	@Override
	default Document insertPlaceholder(EntityReference reference, Optional<Document> source) throws Exception
	{
		throw new UnsupportedOperationException("Cannot create a placeholder for a Document");
	}

}
