/*
 * Collects arbitrary event objects per imported entity, keyed by entity type and ID, in a single
 * shared instance. Events are kept in the order they were added. Readers ask for the events of one
 * entity filtered to a given class, addressing the entity by type and ID, by EntityReference, or
 * by a BaseObject whose type comes from EntityTypes.
 */
package com.dorviza.webcenter.configuration.migration;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.shared.util.TripleMap;
import com.dorviza.webcenter.src.root.BaseObject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

@Singleton
public class ImportAuditStore {
	
	private final TripleMap<EntityType, String, List<Object>> targetEvents = new TripleMap<>(() -> new EnumMap<>(EntityType.class));
	
	public void addEvent(EntityReference target, Object event) {
		addEvent(target.getType(), target.getId(), event);
	}
	
	public void addEvent(EntityType type, String id, Object event) {
		// The list for a type and ID pair is created on the first event, so later events for the
		// same entity append to it in arrival order.
		targetEvents.computeIfAbsent(type, id, s -> new ArrayList<>()).add(event);
	}
	
	public <T> Stream<T> getEvents(EntityType type, String id, Class<T> targetClass) {
		// An entity with no recorded events gives an empty stream rather than null.
		List<?> events = targetEvents.get(type, id);
		if (events == null) {
			return Stream.empty();
		}
		// Events of other classes are filtered out, and subclasses of targetClass are included
		// because the filter uses isInstance.
		return events.stream().filter(targetClass::isInstance).map(targetClass::cast);
	}
	
	public <T> Stream<T> getEvents(EntityReference target, Class<T> targetClass) {
		return getEvents(target.getType(), target.getId(), targetClass);
	}
	
	public <T> Optional<T> getEvent(EntityReference target, Class<T> targetClass) {
		// Returns the earliest added event of the class, given the list's insertion order.
		return getEvents(target, targetClass).findFirst();
	}
	
	public <T> Stream<T> getEvents(BaseObject data, Class<T> targetClass) {
		EntityType type = EntityTypes.getHandler(data).type();
		return getEvents(type, data.getObjectID(), targetClass);
	}
}
