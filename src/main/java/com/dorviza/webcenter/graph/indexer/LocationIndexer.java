/*
 * Links a location to its company in the dependency graph; import needs no identifier rewriting
 * for locations.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.src.root.Location;
import com.dorviza.webcenter.src.util.IdGenerator;

public class LocationIndexer implements IIndex<Location>, IImport<Location> {

	@Override
	public EntityReference getReference(Location data) {
		return EntityTypes.location.reference(data);
	}

	@Override
	public void indexDependencies(Location data, EntityReference ref, DependencyIndexer indexer) {
		// Only an ID-formatted company ID adds an edge; a blank or malformed one leaves the
		// location without a company link and without a warning.
		if (IdGenerator.isIDFormat(data.getCompanyId())) {
			EntityTypes.company.linkTargetByID(ref, data.getCompanyId(), indexer);
		}
	}

	@Override
	public void afterImportDependents(EntityReference sourceReference, Location data, DependencyImporter importer) {
		//Nothing to import
	}
}
