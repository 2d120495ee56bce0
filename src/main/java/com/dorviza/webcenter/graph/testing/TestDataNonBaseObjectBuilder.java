/*
 * A variant of the test data builder for objects of any class, with no BaseObject bound, sharing
 * the same type-keyed cache map. It never generates ids, so every reference needs an id from the
 * caller. Objects created on a cache miss get only their key through the key setter, and the id
 * lives just in the reference and the cache.
 */
package com.dorviza.webcenter.graph.testing;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypeHandler;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class TestDataNonBaseObjectBuilder<U> {
	private final EntityType type;
	private final BiConsumer<U, String> keySetter;
	private final Map<EntityType, EntityCache<?>> data;
	private final EntityTypeHandler<U> handler;

	public TestDataNonBaseObjectBuilder(EntityTypeHandler<U> handler, BiConsumer<U, String> keySetter,
			Map<EntityType, EntityCache<?>> data, int siteID) {
		this.data = data;
		this.type = handler.type();
		this.keySetter = keySetter;
		this.handler = handler;
	}

	public EntityReference addReference(String key, String id) {
		EntityReference reference = new EntityReference(key, type, id);
		// create the element
		get(reference);
		return reference;
	}

	public Collection<U> values() {
		return getCache().map(EntityCache::values).orElse(Collections.emptyList());
	}

	public Optional<U> findByKey(String key) {
		return getCache().flatMap(c -> c.getKey(key));
	}

	public Optional<U> findByID(String id) {
		return getCache().flatMap(c -> c.getID(id));
	}

	private Optional<EntityCache<U>> getCache() {
		EntityCache<U> cache = (EntityCache<U>) data.get(type);
		return Optional.ofNullable(cache);
	}

	public U get(EntityReference ref) {
		if (type != ref.getType()) {
			throw new AssertionError("Type mismatch");
		}

		EntityCache<U> map = (EntityCache<U>) data.computeIfAbsent(ref.getType(), k -> new EntityCache<>());
		// An existing object under the id is returned unchanged, so a second addReference with the
		// same id but a new key leaves that key unindexed.
		return map.getID(ref.getId()).orElseGet(() -> {
			U obj = handler.newInstance();
			if (keySetter != null) {
				keySetter.accept(obj, ref.getKey());
			}
			map.put(ref, obj);
			return obj;
		});
	}

	/**
	 * The consumer runs on the object after it is created or found, so it can fill fields on first
	 * creation or change an existing one.
	 */
	public EntityReference addReference(String key, String id, Consumer<U> fn) {
		EntityReference ref = addReference(key, id);
		edit(ref, fn);
		return ref;
	}

	public void edit(EntityReference ref, Consumer<U> fn) {
		fn.accept(get(ref));
	}

	public U assertKey(String key) {
		Optional<U> result = findByKey(key);
		if (!result.isPresent()) {
			throw new AssertionError(String.format("No element found by key %s", key));
		}
		return result.get();
	}

	public U assertId(String id) {
		Optional<U> result = findByID(id);
		if (!result.isPresent()) {
			throw new AssertionError(String.format("No element found by id %s", id));
		}
		return result.get();
	}

}
