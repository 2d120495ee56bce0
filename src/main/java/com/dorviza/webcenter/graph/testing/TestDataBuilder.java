/*
 * Creates, registers and looks up test objects of one entity type in a map of caches keyed by
 * entity type and shared with other builders. References carry a key and an id, and when no id is
 * given one is generated from the site id and a per-builder counter. Resolving a reference through
 * get creates and caches a fresh instance on first use. Lookups only read the shared cache and
 * return empty when nothing of this type exists yet, and two builders can be compared through the
 * type's handler.
 */
package com.dorviza.webcenter.graph.testing;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.dorviza.webcenter.migration.compare.data.ComparisonContext;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.interfaces.ICompareDifferences;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class TestDataBuilder<T extends BaseObject> {
	private final EntityType type;
	private final BiConsumer<T, String> keySetter;
	private final Map<EntityType, EntityCache<?>> data;
	private final EntityTypeHandler<T> handler;

	/**
	 * Pre-incremented in generateId, so the first generated id uses 1, and each builder counts on
	 * its own.
	 */
	private int idx = 0;
	private final int siteID;

	public TestDataBuilder(EntityTypeHandler<T> handler, BiConsumer<T, String> keySetter,
			Map<EntityType, EntityCache<?>> data, int siteID) {
		this.data = data;
		this.type = handler.type();
		this.keySetter = keySetter;
		this.siteID = siteID;
		this.handler = handler;
	}

	public EntityReference asReference(T data) {
		return handler.reference(data);
	}

	public int getSiteID() {
		return siteID;
	}

	public DifferenceCollection compareTo(TestDataBuilder<T> other) {
		return compareTo(other, null);
	}

	/**
	 * Snapshots both builders' current values into lists and lets the handler build the
	 * comparison; context may be null, as the one-argument overload passes it.
	 */
	public DifferenceCollection compareTo(TestDataBuilder<T> other, ComparisonContext context) {

		if (handler == null) {
			throw new AssertionError("No handler mapped for data builder");
		}

		List<T> aList = Lists.newArrayList(this.values());
		List<T> bList = Lists.newArrayList(other.values());

		ICompareDifferences comparison = handler.getComparison(aList, bList);
		comparison.configure(context);

		return comparison.getDifferences();
	}

	/**
	 * If an object with this id already exists it is reused as it is, and the new key is not added
	 * to its key index.
	 */
	public EntityReference addReference(String key, String id) {
		EntityReference reference = new EntityReference(key, type, id);
		// create the element
		get(reference);
		return reference;
	}

	public String generateId() {
		return IdGenerator.buildId(siteID, ++idx);
	}

	public EntityReference addReference(String key) {
		return addReference(key, generateId());
	}

	/**
	 * Anonymous references use one generated id as both key and id, while named types must be
	 * given a real key instead.
	 */
	public EntityReference addReference() {
		if (type.isNamedType())
			throw new AssertionError(type + " is a named type, cannot create an anonymous instance");
		String id = generateId();
		return addReference(id, id);
	}

	/**
	 * Stores the object as given, without setting its id or calling successfulUpdate, and rejects
	 * an id or key that StringUtils.checkForValue does not accept, or an id this builder already
	 * holds.
	 */
	public void insert(T object) {
		EntityReference reference = handler.reference(object);
		if (!StringUtils.checkForValue(reference.getId())) {
			throw new AssertionError("No identifier passed for object");
		}
		if (!StringUtils.checkForValue(reference.getKey())) {
			throw new AssertionError("No key passed for object");
		}
		if (findByID(reference.getId()).isPresent()) {
			throw new AssertionError("Identifier is already mapped");
		}
		EntityCache<T> map = (EntityCache<T>) data.computeIfAbsent(reference.getType(), k -> new EntityCache<T>());
		map.put(reference, object);

	}

	public Collection<T> values() {
		return getCache().map(EntityCache::values).orElse(Collections.emptyList());
	}

	public Optional<T> findByKey(String key) {
		return getCache().flatMap(c -> c.getKey(key));
	}

	public Optional<T> findByID(String id) {
		return getCache().flatMap(c -> c.getID(id));
	}

	private Optional<EntityCache<T>> getCache() {
		EntityCache<T> cache = (EntityCache<T>) data.get(type);
		return Optional.ofNullable(cache);
	}

	public T addObject(String key) {
		EntityReference r = addReference(key);
		return get(r);
	}

	/**
	 * The type check is by identity against this builder's type, so a reference from another
	 * builder is rejected even when the class is the same, as with groups and roles.
	 */
	public T get(EntityReference ref) {
		if (type != ref.getType()) {
			throw new AssertionError("Type mismatch");
		}

		EntityCache<T> map = (EntityCache<T>) data.computeIfAbsent(ref.getType(), k -> new EntityCache<T>());
		return map.getID(ref.getId()).orElseGet(() -> {
			T obj = handler.newInstance();
			obj.setObjectID(ref.getId());
			// When the key setter is null, the key only goes into the cache's key index and is
			// never written onto the object.
			if (keySetter != null) {
				keySetter.accept(obj, ref.getKey());
			}
			obj.successfulUpdate();
			map.put(ref, obj);
			return obj;
		});
	}

	public EntityReference addReference(String key, Consumer<T> fn) {
		EntityReference ref = addReference(key);
		edit(ref, fn);
		return ref;
	}

	public void edit(EntityReference ref, Consumer<T> fn) {
		fn.accept(get(ref));
	}

	public T assertKey(String key) {
		Optional<T> result = findByKey(key);
		if (!result.isPresent()) {
			throw new AssertionError(String.format("No element found by key %s", key));
		}
		return result.get();
	}

	public T assertId(String id) {
		Optional<T> result = findByID(id);
		if (!result.isPresent()) {
			throw new AssertionError(String.format("No element found by id %s", id));
		}
		return result.get();
	}

}
