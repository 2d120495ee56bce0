/*
 * Indexes objects of one entity type by id in a hash map and by key in a case-insensitive map, and
 * add asks the object's registered handler for its reference before storing it.
 */
package com.dorviza.webcenter.graph.testing;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.dorviza.webcenter.graph.EntityTypes;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

public class EntityCache<T> {

	final Map<String, T> idMap = new HashMap<>();

	final Map<String, T> keyMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public void add(T object) {
		EntityTypeHandler<T> handler = EntityTypes.getHandler(object);
		EntityReference ref = handler.reference(object);
		put(ref, object);
	}

	public Collection<T> values() {
		return idMap.values();
	}

	/**
	 * A null id or key leaves that index untouched, so an object without an id is missing from
	 * values(), which reads only the id map.
	 */
	public void put(EntityReference ref, T object) {
		if (ref.getId() != null)
			idMap.put(ref.getId(), object);
		if (ref.getKey() != null)
			keyMap.put(ref.getKey(), object);
	}

	public Optional<T> getKey(String key) {
		return Optional.ofNullable(keyMap.get(key));
	}

	public Optional<T> getID(String id) {
		return Optional.ofNullable(idMap.get(id));
	}
}
