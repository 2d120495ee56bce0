/*
 * Refuses placeholder creation for characteristics: insertPlaceholder always throws
 * UnsupportedOperationException, and update and insert are left to implementations.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.src.root.Characteristic;

import java.util.Optional;

public interface ICharacteristicSaver extends IEntitySaver<Characteristic>
{
	@Override
	default Characteristic insertPlaceholder(EntityReference reference, Optional<Characteristic> source) throws Exception
	{
		throw new UnsupportedOperationException("Cannot create a placeholder for a characteristic");
	}
}
