/*
 * Answers search-reference remapping queries during an import, translating source-side ids and
 * names into their target-side counterparts through the dependency importer. It also reports the
 * entity reference whose data is being remapped. The superclass gets nulls, and both fields are
 * set only in the constructor.
 */
package com.dorviza.webcenter.graph.searchconfig;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchDependenciesRemapData;

import java.util.Optional;

public class ImporterDependenciesRemapData extends SearchDependenciesRemapData {

	
	private DependencyImporter importer = null;
	private EntityReference source = null;
	
	public ImporterDependenciesRemapData(DependencyImporter importer, EntityReference source) {
		super(null, null, null);
		this.importer = importer;
		this.source = source;
	}
	
	@Override
	public String lookup(SearchFieldDatabaseReference type, String id) {
		
		// A source id with no mapped target falls back to a reference built from three nulls
		// instead of throwing, and its id is returned.
		Optional<EntityReference> entref = importer.tryGetTargetBySourceId(type.getEntityType().get(), id);
		return entref.orElse(new EntityReference(null, null, null)).getId();
	}
	
	@Override
	public String lookupName(SearchFieldDatabaseReference type, String id) {

		Optional<EntityReference> entref = importer.tryGetTargetBySourceId(type.getEntityType().get(), id);
		// The same fallback applies, returning that placeholder's key in place of a name.
		return entref.orElse(new EntityReference(null, null, null)).getKey();
	}

	@Override
	public boolean checkExistsByName(SearchFieldDatabaseReference type, String name) {
		// Existence is tested on the target side by key, so a name counts only if a target with it
		// is known to the importer.
		Optional<EntityReference> entref = importer.tryGetTargetByKey(type.getEntityType().get(), name);
		return entref.isPresent();
	}

	@Override
	public Optional<DependencyImporter> getImporter() {
		return Optional.of(importer);
	}

	@Override
	public EntityReference getRemappingSource() {
		// The reference given at construction, which is the entity whose search data is being
		// remapped.
		return source;
	}
	
	
}
