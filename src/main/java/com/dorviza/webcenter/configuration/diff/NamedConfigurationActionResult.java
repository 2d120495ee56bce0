/*
 * Holds the outcome of applying one named-configuration action: the action, the references it
 * changed, the references whose lookup failed, and a map from a cause reference to references
 * excluded automatically because of it. The removal flag is derived once, in the constructor, from
 * the action type.
 */
package com.dorviza.webcenter.configuration.diff;

import com.dorviza.webcenter.graph.EntityReference;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class NamedConfigurationActionResult {
	private NamedConfigurationAction action;
	private Set<EntityReference> changes;
	private Set<EntityReference> failedLookupChanges;
	private Map<EntityReference, Set<EntityReference>> autoExcludeRefs;
	private boolean removal = false;

	/**
	 * Leaves every field null and removal false; getChanges still yields an empty set then.
	 */
	protected NamedConfigurationActionResult() {
	}

	public NamedConfigurationActionResult(NamedConfigurationAction action, Set<EntityReference> changes) {
		this.action = action;
		this.changes = changes;
		// REMOVE_REFERENCE, ADD_BOUNDARY and EXCLUDE_DOCUMENTS count as removals; a null action
		// throws NullPointerException here.
		removal = action.getType() == NamedConfigurationActionType.REMOVE_REFERENCE
				|| action.getType() == NamedConfigurationActionType.ADD_BOUNDARY
				|| action.getType() == NamedConfigurationActionType.EXCLUDE_DOCUMENTS;
	}

	public NamedConfigurationActionResult(NamedConfigurationAction action, Set<EntityReference> changes,
			Set<EntityReference> failedLookupChanges, Map<EntityReference, Set<EntityReference>> autoExcludeRefs) {
		// Delegates so removal is derived exactly as in the two-argument form.
		this(action, changes);
		this.failedLookupChanges = failedLookupChanges;
		this.autoExcludeRefs = autoExcludeRefs;
	}

	public NamedConfigurationAction getAction() {
		return action;
	}

	public Set<EntityReference> getChanges() {
		// Null reads as an immutable empty set, whereas the failed-lookup and auto-exclude getters
		// return null as stored.
		if (changes == null) {
			return Collections.emptySet();
		}
		return changes;
	}

	public boolean isRemoval() {
		return removal;
	}

	public Set<EntityReference> getFailedLookupChanges() {
		return failedLookupChanges;
	}

	public Map<EntityReference, Set<EntityReference>> getAutoExcludeRefs() {
		return autoExcludeRefs;
	}
}
