/*
 * Holds the settings an importer consults for each entity reference: types to skip, types never
 * persisted, references to keep, and boundary data with its automatically excluded entries.
 * shouldPersist combines them in order: a no-persist type fails first, then a kept, boundary or
 * auto-excluded reference is not persisted either. Database credentials are carried along
 * unchanged.
 */
package com.dorviza.webcenter.graph;

import com.dorviza.webcenter.configuration.NamedConfiguration;
import com.dorviza.webcenter.configuration.NamedConfigurationLink;
import com.dorviza.webcenter.graph.importer.DBCredentialInfo;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DependencyImporterOptions {

	private Set<EntityType> skippedTypes = new HashSet<>();

	private Set<EntityType> noPersistTypes = new HashSet<>();

	private Set<EntityReference> keepReferences = new HashSet<>();

	private BoundaryData boundaryData = new BoundaryData();

	private DBCredentialInfo credInfo;

	/**
	 * Defaults skip attribute units and file pointers and mark six types as never persisted: user,
	 * DAM connection, workflow connection, company, location and QA tool.
	 */
	public DependencyImporterOptions() {
		addSkippedType(EntityType.ATTRIBUTE_UNIT);
		addSkippedType(EntityType.FILE_POINTER);

		// These types should be re-used, not imported.
		noPersistTypes.add(EntityType.USER);
		noPersistTypes.add(EntityType.DAM_CONNECTION);
		noPersistTypes.add(EntityType.WORKFLOW_CONNECTION);
		noPersistTypes.add(EntityType.COMPANY);
		noPersistTypes.add(EntityType.LOCATION);
		noPersistTypes.add(EntityType.QA_TOOL);
	}

	public boolean isNoPersistType(EntityType type) {
		return this.noPersistTypes.contains(type);
	}

	public boolean isSkippedType(EntityType type) {
		return this.skippedTypes.contains(type);
	}

	public boolean addSkippedType(EntityType type) {
		return skippedTypes.add(type);
	}

	public void addBoundary(EntityType type, String identifier) {
		boundaryData.addBoundary(type, identifier);
	}

	/**
	 * A null config is ignored; only links flagged as exclusions become boundaries, keyed by the
	 * map entry's type and the link's target id, and repeated calls add to the existing ones.
	 */
	public void configureBoundaries(NamedConfiguration config) {
		if (config == null)
			return;

		for (Map.Entry<EntityType, Collection<NamedConfigurationLink>> linkentry : config.getNamedConfigurationLinks().entrySet()) {
			for (NamedConfigurationLink link : linkentry.getValue()) {
				if (link.isExclusion()) {
					this.addBoundary(linkentry.getKey(), link.getTargetID());
				}
			}
		}
	}

	public boolean isKeepReference(EntityReference ref) {
		// Explicit keeps, explicit boundaries and auto-excluded references all count as kept.
		return keepReferences.contains(ref) || isBoundaryReference(ref);
	}

	public boolean isBoundaryReference(EntityReference ref) {
		return boundaryData.isBoundary(ref) || boundaryData.isAutomaticallyExcluded(ref);
	}

	public boolean shouldPersist(EntityReference ref) {
		if (isNoPersistType(ref.getType())) {
			return false;
		}
		return !isKeepReference(ref);
	}

	public void addKeepReferences(Collection<EntityReference> references) {
		this.keepReferences.addAll(references);
	}

	public Set<EntityReference> getKeepReferences() {
		return this.keepReferences;
	}

	public BoundaryData getBoundaryData() {
		return this.boundaryData;
	}

	public DBCredentialInfo getCredInfo() {
		return credInfo;
	}

	public void setCredInfo(DBCredentialInfo credInfo) {
		this.credInfo = credInfo;
	}

	public Set<EntityReference> getAutoExcludedBoundaries() {
		return this.boundaryData.getAutoExcludedBoundaries();
	}

	/**
	 * Removes only from the explicit keep set, so a reference that is also a boundary still counts
	 * as kept.
	 */
	public void removeKeepReference(EntityReference sourceReference) {
		this.keepReferences.remove(sourceReference);
	}

}
