/*
 * Keeps entity objects in memory next to an EntityGraph, so that graph queries can return objects
 * instead of references. Objects are filed in one EntityCache per EntityType, which indexes each
 * object by ID and by key. The type, ID and key come from the EntityTypeHandler that EntityTypes
 * picks for the object. The incoming and outgoing methods walk the graph from a node, keep the
 * neighbours the target handler's type accepts, and resolve each one through getReference.
 */
package com.dorviza.webcenter.graph;

import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class InMemoryModel implements IMemoryModel
{
	private final EntityGraph graph;
	// a mapping between the type of data and the cached objects for that type
	protected final Map<EntityType, EntityCache<?>> data;

	/**
	 * Create a new, empty graph
	 */
	public InMemoryModel()
	{
		this.graph = new EntityGraph();
		this.data = new EnumMap<>( EntityType.class );
	}

	/**
	 * Create an empty model over an existing graph
	 * 
	 * @param graph
	 *            the graph this is for
	 */
	protected InMemoryModel( EntityGraph graph )
	{
		this.graph = graph;
		this.data = new EnumMap<>( EntityType.class );
	}

	/**
	 * The map's keys are never read: each object is filed under the type its own handler reports,
	 * and a null map gives an empty model.
	 */
	public InMemoryModel( EntityGraph graph, Map<EntityType, List<Object>> data )
	{
		this.graph = graph;
		this.data = new EnumMap<>( EntityType.class );

		if ( null != data )
			for ( Map.Entry<EntityType, List<Object>> entry : data.entrySet() )
			{
				for ( Object o : entry.getValue() )
				{
					this.addObject( o );
				}
			}
	}

	public InMemoryModel( ResolvedEntityGraph graph )
	{
		this( graph.graph(), graph.map() );
	}

	@Override
	public EntityGraph getGraph()
	{
		return graph;
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public void addObject( Object data )
	{
		// The handler supplies the type, ID and key, and a later object with the same ID or key
		// replaces the earlier one in that index.
		EntityTypeHandler<Object> handler = EntityTypes.getHandler( data );
		EntityReference ref = handler.reference( data );

		// get the cache for data of this entity type
		EntityCache<Object> cache = (EntityCache<Object>) this.data.computeIfAbsent( ref.getType(),
				k -> new EntityCache<>() );
		cache.idMap.put( ref.getId(), data );
		cache.keyMap.put( ref.getKey(), data );
	}

	public <T extends BaseObject> Stream<T> outgoing( BaseObject source,
			EntityTypeHandler<T> targetType )
	{
		EntityReference ref = EntityTypes.getHandler( source ).reference( source );
		// A source with no node in the graph yields an empty stream, not an error.
		return graph.getNode( ref ).map( node -> outgoing( node, targetType ) ).orElse(
				Stream.empty() );
	}

	public <T extends BaseObject> Stream<T> incoming( BaseObject target,
			EntityTypeHandler<T> targetType )
	{
		EntityReference ref = EntityTypes.getHandler( target ).reference( target );
		return graph.getNode( ref ).map( node -> incoming( node, targetType ) ).orElse(
				Stream.empty() );
	}

	public <T extends BaseObject> Stream<T> incoming( EntityReference target,
			EntityTypeHandler<T> targetType )
	{
		// A neighbour is dropped if the handler's type rejects it, if getReference finds nothing
		// for it, or if its object fails the handler's cast.
		return graph.incoming( target ).filter( targetType.type() ).map(
				e -> getReference( e ).flatMap( targetType::cast ) ).filter( Optional::isPresent ).map(
				Optional::get );
	}

	public <T extends BaseObject> Stream<T> outgoing( EntityReference source,
			EntityTypeHandler<T> targetType )
	{
		return graph.outgoing( source ).filter( targetType.type() ).map(
				e -> getReference( e ).flatMap( targetType::cast ) ).filter( Optional::isPresent ).map(
				Optional::get );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public <T> Optional<T> getByKey( EntityType type, String key )
	{
		EntityCache<?> entityCache = data.get( type );

		// The cast is unchecked, so the caller's T must match what was stored for the type.
		return entityCache == null ? Optional.empty() : (Optional<T>) entityCache.getKey( key );
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> Optional<T> getByID(EntityType type, Predicate<String> isRequestedId) {
		EntityCache<?> entityCache = data.get(type);

		EntityTypeHandler<Object> handler = EntityTypes.getHandler(type);

		// Scans every cached object of the type and tests the ID its handler derives, so the cost
		// grows with the number of objects; when several match, HashMap order decides which one
		// comes back.
		return entityCache == null ? Optional.empty()
				: (Optional<T>) entityCache.values().stream().filter(entityObject->{
					return isRequestedId.test(handler.id(entityObject));
				}).findFirst();
	}

	public <T> Optional<T> getByKey( EntityTypeHandler<T> handler, String key )
	{
		EntityCache<?> entityCache = data.get( handler.type() );

		// The handler's cast turns an object of the wrong class into an empty result instead of a
		// later cast failure.
		return entityCache == null ? Optional.empty() : entityCache.getKey( key ).flatMap( handler::cast );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public <T> Optional<T> getByID( EntityType type, String id )
	{
		EntityCache<?> entityCache = data.get( type );

		return entityCache == null ? Optional.empty() : (Optional<T>) entityCache.getID( id );
	}

	public <T> Optional<T> getByID( EntityTypeHandler<T> handler, String id )
	{
		EntityCache<?> entityCache = data.get( handler.type() );

		return entityCache == null ? Optional.empty() : entityCache.getID( id ).flatMap( handler::cast );
	}

	@Override
	public <T> Optional<Collection<T>> getAll( EntityType type )
	{
		@SuppressWarnings( "unchecked" )
		EntityCache<T> entityCache = (EntityCache<T>)data.get( type );

		// An empty cache is reported the same way as a missing one, and a present result is the
		// live value view of the ID index.
		return entityCache == null || entityCache.values().isEmpty() ? Optional.empty() : Optional.of(
				entityCache.values() );
	}

	public <T> Optional<T> getByKeyOrID( EntityType type, String value )
	{
		// Values in IdGenerator's ID format are looked up as IDs and all others as keys, so a key
		// that looks like an ID is never found here.
		return IdGenerator.isIDFormat( value ) ? getByID( type, value ) : getByKey( type, value );
	}

	public Map<EntityType, EntityCache<?>> getData()
	{
		return data;
	}

	/**
	 * Holds one type's objects under two indexes, by ID and by key; values() reads the ID index,
	 * so each object is listed once per ID.
	 */
	public static class EntityCache<T>
	{
		private final Map<String, T> idMap = new HashMap<>();
		private final Map<String, T> keyMap = new HashMap<>();

		@SuppressWarnings("unchecked")
		public void add(T object) {
			EntityTypeHandler<T> handler = EntityTypes.getHandler(object);
			EntityReference ref = handler.reference(object);
			put(ref, object);
		}

		public Collection<T> values()
		{
			return idMap.values();
		}

		public void put( EntityReference ref, T object )
		{
			idMap.put( ref.getId(), object );
			keyMap.put( ref.getKey(), object );
		}

		public Optional<T> getKey( String key )
		{
			return Optional.ofNullable( keyMap.get( key ) );
		}

		public Optional<T> getID( String id )
		{
			return Optional.ofNullable( idMap.get( id ) );
		}
	}
}
