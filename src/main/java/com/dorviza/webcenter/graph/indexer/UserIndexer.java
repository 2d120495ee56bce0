/*
 * Gives users a graph reference of the user entity type. Users link to nothing and are not changed
 * after import, so they appear in the graph only as link targets, for example as the master user
 * of an approval rule.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.src.root.User;

public class UserIndexer implements IIndex<User>, IImport<User> {

	@Override
	public EntityReference getReference(User data) {
		return EntityTypes.user.reference(data);
	}

	@Override
	public void indexDependencies(User data, EntityReference ref, DependencyIndexer indexer) {
		// No dependencies
	}

	@Override
	public void afterImportDependents(EntityReference sourceReference, User data, DependencyImporter importer) {
		// Nothing to do
	}

}
