/*
 * Indexes a custom project status by linking its icon, and remaps the icon ID after import. The
 * indexer is a Guice singleton and keeps no state of its own.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.src.root.CustomProjectStatus;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.inject.Singleton;

@Singleton
public class ProjectStatusIndexer implements IIndex<CustomProjectStatus>, IImport<CustomProjectStatus> {

	@Override
	public EntityReference getReference(CustomProjectStatus data) {
		return EntityTypes.projectStatus.reference(data);
	}

	@Override
	public void indexDependencies(CustomProjectStatus data, EntityReference ref, DependencyIndexer indexer) {
		// Link the icon by its ID, or try to find it by its URL
		EntityTypes.icon.linkTargetByIDOrTryFindByKey(ref, data.getIconID(), data.getIconURL(), data::setIconID, indexer);
		// The failed-lookup entry for the icon is built from the icon ID as it stands after the
		// link call, which may have set it from the URL lookup.
		updateFailedLookupSource(EntityType.ICON, ref, new EntityReference(null, EntityType.ICON, data.getIconID()), indexer);
	}

	@Override
	public void afterImportDependents(EntityReference ref, CustomProjectStatus data, DependencyImporter importer) {
		// Only an ID-formatted icon ID is converted; any other value, together with its URL, is
		// left unchanged.
		if (IdGenerator.isIDFormat(data.getIconID())) {
			// Unlike a required conversion, this call can leave the icon ID without a value, and
			// the check below handles that case.
			ImportUtils.tryConvertTargetIdentifier(EntityTypes.icon, data::getIconID, data::setIconID, importer, ref);
			// Clear the IconURL if the icon ID could not be converted
			if (!StringUtils.checkForValue(data.getIconID())) {
				data.setIconURL("");
			}
		}
	}
}
