/*
 * Refuses placeholder creation for DAM connections: insertPlaceholder always throws
 * UnsupportedOperationException, so a missing connection cannot be stubbed during import.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.src.dam.DAMConnection;

import java.util.Optional;

public interface IDAMConnectionSaver extends IEntitySaver<DAMConnection>
{
	@Override
	default DAMConnection insertPlaceholder(EntityReference reference, Optional<DAMConnection> source) throws Exception
	{
		throw new UnsupportedOperationException("Cannot create a placeholder for a DAM Connection");
	}
}
