/*
 * Read access to entities held in memory, by type and key, by id or id predicate, or all of one
 * type, plus the graph and adding objects. getReference looks up by id when the id is in
 * IdGenerator's ID format, and otherwise by key.
 */
package com.dorviza.webcenter.graph;

import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Predicate;

public interface IMemoryModel {
	<T> Optional<T> getByKey( EntityType type, String key);
	<T> Optional<T> getByID( EntityType type, String id);
	<T> Optional<T> getByID( EntityType type, Predicate<String> idPredicate );
	<T> Optional<Collection<T>> getAll( EntityType type );
	default <T> Optional<T> getReference( EntityReference ref ) {
		if (IdGenerator.isIDFormat(ref.getId())) {
			return getByID( ref.getType(), ref.getId());
		} else {
			return getByKey(ref.getType(), ref.getKey() );
		}
	}
	EntityGraph getGraph();
	void addObject( Object object );
}
