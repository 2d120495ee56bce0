package com.dorviza.webcenter.functional;

import com.dorviza.webcenter.src.root.BaseObject;

import java.util.Optional;
import java.util.function.Predicate;

/**
 * Shared predicates over BaseObject; deleted and notDeleted assume a loaded, non-null object.
 */
public class BaseObjectPredicates {

	private BaseObjectPredicates() {
		// Helper class, do not instantiate
	}

	/**
	 * Tests if object is loaded. Will fail if object is <b>null</b>.
	 */
	public static final Predicate<BaseObject> loaded = (BaseObject o) -> o != null && o.isLoaded();

	/**
	 * Tests if object is marked as deleted. Note that this predicate will throw a NPE if the object
	 * is <b>null</b> or not loaded. Combine this predicate with {@link #loaded}.
	 */
	public static final Predicate<BaseObject> deleted = BaseObject::isDeleted;

	/**
	 * Tests if object is not marked as deleted. Note that this predicate will throw a NPE if the
	 * object is <b>null</b> or not loaded. Combine this predicate with {@link #loaded}.
	 */
	public static final Predicate<BaseObject> notDeleted = deleted.negate();

	/**
	 * Tests if the object is loaded and not marked as deleted.
	 * 
	 * @see {@link #loaded}
	 * @see {@link #notDeleted}
	 */
	public static final Predicate<BaseObject> loadedNotDeleted = loaded.and(notDeleted);

	/**
	 * Filters data for the loaded predicate
	 * @param data
	 * @return <b>data</b> wrapped in an {@link Optional}.
	 * An empty Optional is returned if data is not loaded.
	 */
	public static <T extends BaseObject> Optional<T> filter(T data) {
		// The cast picks the two-argument overload; a null filter means only the loaded check
		// applies.
		return filter(data, (Predicate<? super T>) null);
	}

	/**
	 * Filters data with the <b>filter</b> predicate + the loaded predicate
	 * @param data
	 * @param <b>filter</b> A predicate, to filter the object. Can be null.
	 * @return <b>data</b> wrapped in an {@link Optional}.
	 * An empty Optional is returned if data is not loaded, or if the filter tests negative.
	 */
	public static <T extends BaseObject> Optional<T> filter(T data, Predicate<? super T> filter) {
		// Loaded is tested first so the caller's filter never sees a null or unloaded object.
		if (!loaded.test(data))
			return Optional.empty();

		if (filter != null && !filter.test(data))
			return Optional.empty();

		// Optional.of is safe here because the loaded check already rejected null.
		return Optional.of(data);
	}

}
