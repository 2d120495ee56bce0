/*
 * Refuses placeholder creation for locations: insertPlaceholder always throws
 * UnsupportedOperationException, so a location reference cannot be stubbed during import.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.src.root.Location;

import java.util.Optional;

public interface ILocationSaver extends IEntitySaver<Location>
{
	@Override
	default Location insertPlaceholder(EntityReference reference, Optional<Location> source) throws Exception
	{
		throw new UnsupportedOperationException("Cannot create a placeholder for a Location");
	}
}
