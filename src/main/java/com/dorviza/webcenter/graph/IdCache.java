package com.dorviza.webcenter.graph;

import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Map a POM object to an EntityReference
 */
public class IdCache implements Serializable
{
	private static final long serialVersionUID = 1L;

	// this map is both direct id lookups to check for existence and add new references
	private Map<EntityType, Map<String, EntityReference>> idMap = new EnumMap<>( EntityType.class );

	// this is only used to lookup existing things by their key
	private Map<EntityType, Map<String, String>> keyMap = new EnumMap<>( EntityType.class );

	public IdCache()
	{
	}

	/**
	 * Remove a reference from the various maps
	 * 
	 * @param reference
	 * @return the removed reference if it existed
	 */
	public EntityReference removeReference( EntityReference reference )
	{
		// A type with no entry yet is skipped, so removing an unknown reference returns null and
		// changes nothing.
		Map<String, EntityReference> refs = idMap.get( reference.getType() );
		EntityReference stored = null;
		if ( refs != null )
			stored = refs.remove( reference.getId() );

		// The key entry is removed by the reference's key, not by looking up which key pointed at
		// this id.
		Map<String, String> keyRefs = keyMap.get( reference.getType() );
		if ( null != keyRefs )
			keyRefs.remove( reference.getKey() );

		return stored;
	}

	/**
	 * Map an ID to a reference. The key mapping is only set for named root
	 * types that have a key.
	 * 
	 * @param id
	 *            the ID to map
	 * @param target
	 * @return false if the ID was already mapped
	 */
	public boolean mapId( String id, EntityReference target )
	{
		// The per-type map is created even when the id turns out to be taken, so types() can list
		// a type that holds no mapping from this call.
		Map<String, EntityReference> ids = idMap.computeIfAbsent( target.getType(),
				type -> new HashMap<>() );

		EntityReference existing = ids.get( id );
		// The first mapping for an id wins; a later target for the same id is ignored and the key
		// map is left untouched.
		if ( null != existing )
		{
			return false;
		}

		ids.put( id, target );

		// Only root, named types with a non-empty key get a key entry; every other reference is
		// reachable by id alone.
		if ( target.getType().isRootType() && target.getType().isNamedType()
				&& StringUtils.checkForValue( target.getKey() ) )
		{
			Map<String, String> refs = keyMap.computeIfAbsent( target.getType(),
					type -> new HashMap<>() );
			refs.put( target.getKey(), id );
		}

		return true;
	}

	/**
	 * With create false this is a plain lookup; with create true a missing reference is stored as
	 * given and returned, so callers share one instance per id.
	 */
	public Optional<EntityReference> getNode( EntityReference reference, boolean create )
	{
		Optional<EntityReference> existingRef = getReferenceByID( reference.getId(),
				reference.getType() );

		if ( !existingRef.isPresent() && create )
		{
			Map<String, EntityReference> typeMap = idMap.computeIfAbsent( reference.getType(),
					type -> new HashMap<>() );

			typeMap.put( reference.getId(), reference );

			// Same key rule as mapId, so both ways of adding keep the key map consistent.
			if ( reference.getType().isRootType() && reference.getType().isNamedType()
					&& StringUtils.checkForValue( reference.getKey() ) )
			{
				Map<String, String> refs = keyMap.computeIfAbsent( reference.getType(),
						type -> new HashMap<>() );
				refs.put( reference.getKey(), reference.getId() );
			}

			return Optional.of( reference );
		}

		return existingRef;
	}

	/**
	 * Get the node for a key if it exists
	 * 
	 * @param key
	 * @param type
	 * @return the node for the key, if it exists
	 */
	public Optional<EntityReference> getReferenceByKey( String key, EntityType type )
	{
		Map<String, String> refs = keyMap.get( type );

		if ( refs == null )
			return Optional.empty();

		// The key map stores ids, not references, so a key resolves only while its id is still
		// present in idMap.
		String id = refs.get( key );

		if ( id == null )
			return Optional.empty();
		else
			return getReferenceByID( id, type );
	}

	/**
	 * Get the node for an ID if it exists
	 * 
	 * @param id
	 * @param type
	 * @return the node for the ID, if it exists
	 */
	public Optional<EntityReference> getReferenceByID( String id, EntityType type )
	{
		Map<String, EntityReference> ids = idMap.get( type );

		if ( ids == null )
			return Optional.empty();
		else
			return Optional.ofNullable( ids.get( id ) );
	}

	/**
	 * Get all the nodes for a type
	 * 
	 * @param type
	 * @return
	 */
	public Stream<EntityReference> getReferences( EntityType type )
	{
		if ( idMap.containsKey( type ) )
			return idMap.get( type ).values().stream();
		else
			return Stream.empty();
	}

	/**
	 * Iterate over all the nodes in the index
	 * 
	 * @return
	 */
	public Stream<EntityReference> nodes()
	{
		return idMap.values().stream().flatMap( refs -> refs.values().stream() );
	}

	/**
	 * Return all the types that can be iterated over in the index
	 * 
	 * @return
	 */
	public Collection<EntityType> types()
	{
		// A read-only view of the live key set: it reflects later additions but callers cannot
		// remove types through it.
		return Collections.unmodifiableCollection( idMap.keySet() );
	}

	public int getNodeCount( EntityType type )
	{
		Map<String, EntityReference> references = idMap.get( type );
		return references == null ? 0 : references.size();
	}
}
