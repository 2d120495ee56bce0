/*
 * Refuses placeholder creation for companies: insertPlaceholder always throws
 * UnsupportedOperationException, so a company reference cannot be stubbed during import.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.src.root.Company;

import java.util.Optional;

public interface ICompanySaver extends IEntitySaver<Company>
{

	@Override
	default Company insertPlaceholder(EntityReference reference, Optional<Company> source) throws Exception
	{
		throw new UnsupportedOperationException("Cannot create a placeholder for a Company");
	}
}
