package com.dorviza.webcenter.graph.importer;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.EntityReference;

import java.util.Optional;

/**
 * Interface for importing entities with the data importer.
 * 
 * All methods except afterImportDependents have a default.
 *
 * @param <T> the type of the imported entity
 */
public interface IImport<T> {
	
	/**
	 * Returns the context of the source reference, if any.
	 */
	default Optional<EntityReference> getSourceContext(EntityReference sourceReference, DependencyImporter importer) {
		// By default no source context is reported.
		return Optional.empty();
	}
	
	/**
	 * Called before importing the children of an entity.
	 * @param sourceReference : the source reference which will be imported
	 * @param existingData : in case of an update, existing data
	 * @param importer : the data importer
	 */
	default public void beforeImportDependents(EntityReference sourceReference, Optional<ImportData<T>> existingData, DependencyImporter importer) {
	};
	
	/**
	 * Called after all children are imported and before saving the entity in the destination environment.
	 * Mostly there you can replace references of your children with the target reference by using the importers method "tryGetTargetObject" or "ImportUtils.convertTargetIdentifier".
	 * @param sourceReference : the source reference which will be imported
	 * @param data : the data which will be saved
	 * @param importer : the data importer 
	 */
	public void afterImportDependents(EntityReference sourceReference, T data, DependencyImporter importer);

	/**
	 * Whether the data may be imported. In case there's an existing entity in the destination system, an importer can decide whether to overwrite the existing object
	 * with the newly imported object and maybe report some ImportMessages or just reject the import update and keep the existing object.
	 * @param data : the import data
	 * @param existing : the object which might be overwritten
	 * @param importer : the data importer
	 * @return : whether the existing object may be updated.
	 */
	default boolean acceptImportUpdate(T data, T existing, DependencyImporter importer) {
		// By default every update of an existing entity is accepted.
		return true;
	}
	
	/**
	 * Validation step for a reference which has been decided to "keep".
	 * @param sourceRef : Reference which has been decided to "keep"
	 * @param existing : The existing object which was proposed to be kept
	 * @param importer : the data importer 
	 * @return : whether "keep" will be applied.
	 */
	default boolean validateKeepReference(EntityReference sourceRef, T existing, DependencyImporter importer ) {
		// By default every proposed keep is applied.
		return true;
	}

}
