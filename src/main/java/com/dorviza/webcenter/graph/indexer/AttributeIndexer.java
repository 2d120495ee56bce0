/*
 * Indexes and imports attributes. Indexing links an attribute to its category, restricted set and
 * unit type. On import, an update is refused when the unit type differs. After dependents are
 * imported, the category and restricted set IDs are rewritten to their target IDs, and the target
 * restricted set's type is checked against the attribute's unit type.
 */
package com.dorviza.webcenter.graph.indexer;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.IImport;
import com.dorviza.webcenter.graph.importer.ImportEvent;
import com.dorviza.webcenter.graph.utils.ImportUtils;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.RestrictedSet;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Singleton;

import java.util.Optional;

@Singleton
public class AttributeIndexer implements IIndex<Attribute>, IImport<Attribute> {

	@Override
	public EntityReference getReference(Attribute data) {
		return EntityTypes.attribute.reference(data);
	}

	/**
	 * Each link is added only when IdGenerator.isIDFormat accepts the stored ID; any other value
	 * leaves that dependency unlinked.
	 */
	@Override
	public void indexDependencies(Attribute data, EntityReference ref, DependencyIndexer indexer) {
		
		// # LINK TARGET: CATEGORY
		if(IdGenerator.isIDFormat(data.getReferenceCategoryID()))
			EntityTypes.category.linkTargetByID(ref, data.getReferenceCategoryID(), indexer);
		
		// # LINK TARGET: RESTRICTED SET
		if(IdGenerator.isIDFormat(data.getRestrictedSetID()))
			EntityTypes.restrictedSet.linkTargetByID(ref, data.getRestrictedSetID(), indexer);
		
		// # LINK TARGET: UNIT TYPE
		if(IdGenerator.isIDFormat(data.getUnitTypeID()))
			EntityTypes.attributeUnit.linkTargetByID(ref, data.getUnitTypeID(), indexer);
		
	}
	
	@Override
	public boolean acceptImportUpdate(Attribute data, Attribute existing, DependencyImporter importer) {
		// When the unit type differs, the existing attribute is kept: the listener, if any, gets
		// an ERROR, and returning false stops the update.
		if(!existing.getUnitTypeID().equals(data.getUnitTypeID())) {

			importer.getImportListener().ifPresent(l -> 
				l.onEvent(ImportEvent.ERROR, 
						EntityTypes.attribute.reference(data),
						String.format("Attribute '%s' cannot be imported, unit types do not match", data.getName())));
			return false;
		}
		return true;
	}

	@Override
	public void afterImportDependents(EntityReference ref, Attribute data, DependencyImporter importer) {

		ImportUtils.convertTargetIdentifier(EntityTypes.category, data::getReferenceCategoryID, data::setReferenceCategoryID, importer, "", ref);

		// The resolved restricted set is returned so that its type can be compared below; an empty
		// result skips the check.
		Optional<RestrictedSet> rSet = ImportUtils.convertTargetIdentifier(EntityTypes.restrictedSet, data::getRestrictedSetID, data::setRestrictedSetID, importer, "", ref);
		
		// The linked restricted set must have the same unit type as the attribute
		if(rSet.isPresent() && !rSet.get().getAttributeTypeID().equals(data.getUnitTypeID()) )
			throw new WebCenterRemoteException(
				GeneralErrorTags.INVALIDPARAMETER_TAG, 
				String.format("Attribute '%s' cannot be imported, unit type of linked restricted set '%s' does not match", data.getName(), rSet.get().getName()));
	}
	
}
