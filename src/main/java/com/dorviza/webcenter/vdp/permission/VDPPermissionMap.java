/*
 * Keeps a VDPPermission per entity in a TripleMap keyed first by entity type and then by id. Gson
 * reads and writes it through VDPPermissionMapAdapter, which uses setPermissions and
 * getPermissions.
 */
package com.dorviza.webcenter.vdp.permission;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.shared.util.TripleMap;
import com.google.gson.annotations.JsonAdapter;

import java.util.Optional;

@JsonAdapter(VDPPermissionMapAdapter.class)
public class VDPPermissionMap {

	private TripleMap<EntityType, String, VDPPermission> permissions;

	// Constructors

	public VDPPermissionMap() {
		this.permissions = new TripleMap<>();
	}

	// Setters

	public void setPermissions(EntityReference reference, VDPPermission value) {
		this.permissions.put(reference.getType(), reference.getId(), value);
	}

	public void setPermissions(EntityType type, String id, VDPPermission value) {
		this.permissions.put(type, id, value);
	}

	// Getters

	public TripleMap<EntityType, String, VDPPermission> getPermissions() {
		// Returns the live map, not a copy, so the adapter and callers see and change the same
		// entries.
		return this.permissions;
	}

	public Optional<VDPPermission> getPermission(EntityReference reference) {
		// A null result from the lookup becomes an empty Optional.
		return Optional.ofNullable(this.permissions.get(reference.getType(), reference.getId()));
	}

}
