/*
 * Builds the empty Attribute used to stand in for a referenced attribute during import. The source
 * data is validated first, and its unit type is carried over to the new attribute.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.src.root.Attribute;

import java.util.Optional;

public interface IAttributeSaver extends IEntitySaver<Attribute>
{
	default Attribute createEmpty(EntityReference reference, Optional<Attribute> source)
	{
		Attribute existingData = IndexUtils.validateImportData(reference, source);
		Attribute result = new Attribute();
		result.setName(reference.getKey());
		result.setUnitTypeID(existingData.getUnitTypeID());
		return result;
	}
}
