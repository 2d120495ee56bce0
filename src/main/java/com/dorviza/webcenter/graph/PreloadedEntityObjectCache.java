/*
 * Stores objects by entity type and ID, with a second index from type and key to ID. A key lookup
 * first finds the ID and then the object stored under it.
 */
package com.dorviza.webcenter.graph;

import com.dorviza.webcenter.shared.util.TripleMap;

import java.util.EnumMap;
import java.util.Optional;

public class PreloadedEntityObjectCache 
{
	private TripleMap<EntityType, String, Object> idMap = new TripleMap<>( () -> new EnumMap<>( EntityType.class ) );
	private TripleMap<EntityType, String, String> keyMap = new TripleMap<>( () -> new EnumMap<>( EntityType.class ) );
	
	public void put( EntityReference reference, Object data )
	{
		idMap.put( reference.getType(), reference.getId(), data );
		// A null key is not indexed, and a later put with the same type and ID, or the same type
		// and key, replaces the earlier entry.
		if ( reference.getKey() != null )
			keyMap.put( reference.getType(), reference.getKey(), reference.getId() );
	}

	public Optional<Object> getDataById( String id, EntityType type )
	{
		return Optional.ofNullable( idMap.get( type, id ) );
	}
	
	public Optional<Object> getDataByKey( String key, EntityType type )
	{
		String id = keyMap.get( type, key );
		
		return id == null ? Optional.empty() : getDataById( id, type );
	}
}
